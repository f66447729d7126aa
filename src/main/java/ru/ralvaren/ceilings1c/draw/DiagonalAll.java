/*
 * Splits a polygon into triangles by cutting off ears. Three consecutive free points A, B, C are
 * accepted when their sides pass the triangle inequality, the turn A-B-C has a positive cross
 * product and no other point lies inside; the diagonal AC is then recorded and B is marked taken.
 * newDiagonal returns those diagonals, while newDiagonalP sums the triangle areas, including the
 * last triangle. Both entry points reset pointList, diagonals and taken before any helper reads
 * them. Side lengths come from each point's stored size, with diagonals already cut used in their
 * place.
 */
package ru.ralvaren.ceilings1c.draw;

import static java.lang.Math.acos;
import static java.lang.Math.pow;
import static java.lang.Math.sqrt;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

class DiagonalAll {

    /**
     * Replaced on each call; a point's getNomber is one more than its list index, as poiskA relies
     * on.
     */
    private List<TodoPP> pointList = new ArrayList<>();
    /**
     * Diagonals cut so far in the current call; poiskA, ugolA and getArea read them as extra
     * sides.
     */
    private List<TodoDiagonal> diagonals;
    /**
     * One flag per point, set once that point has been cut off as an ear tip.
     */
    private boolean[] taken;

    /**
     * etalon divides the coordinate distance of A and C to give c. Unless the iteration cap stops
     * the loop, points falls from n to 3, so n points yield n - 3 diagonals.
     */
    List<TodoDiagonal> newDiagonal(List<TodoPP> pointList, double etalon) {
        List<TodoTriangul> triangulList = new ArrayList<>();
        this.pointList = pointList;
        diagonals = new ArrayList<>();
        taken = new boolean[this.pointList.size()];
        int points = this.pointList.size();

        // Начальные индексы
        int indexA = findNextNotTaken(0);
        int indexB = findNextNotTaken(indexA + 1);
        int indexC = findNextNotTaken(indexB + 1);
        int zastrahovka = 0;
        // Stops at three free points, which form the final triangle with no new diagonal.
        while (points > 3) {
            TodoPP pointA = this.pointList.get(indexA);
            TodoPP pointB = this.pointList.get(indexB);
            TodoPP pointC = this.pointList.get(indexC);

            for (TodoTriangul triangul : triangulList) {
                if (Objects.equals(triangul.getA().getName(), pointB.getName())) {
                    triangul.getAb();
                }
                if (Objects.equals(triangul.getB().getName(), pointB.getName())) {
                    triangul.getBc();
                }
                if (Objects.equals(triangul.getC().getName(), pointB.getName())) {
                    triangul.getAc();
                }
            }
            // a and b are sides AB and BC: an existing diagonal, else a polygon side between
            // neighbours, else 0.
            double a = poiskA(pointA.getNomber(), pointB.getNomber());
            double b = poiskA(pointB.getNomber(), pointC.getNomber());
            // c is taken from coordinates rather than stored sizes; e.g. A (0, 0), C (300, 400)
            // and etalon 1 give c = 500.
            double c = Math.abs(sqrt(pow((pointC.getY() - pointA.getY()), 2) + pow(pointC.getX() - pointA.getX(), 2))) / etalon;
            // The test below rejects a failed triangle inequality (which includes a or b being 0),
            // a clockwise or collinear turn, a point inside or on the triangle, coincident A and
            // C, or a NaN c.
            System.out.println("razmer-" + pointA.getNomber() + pointC.getNomber() + "-" + c);

            // Проверка условия формирования диагонали
            if (a + b > c && a + c > b && b + c > a && isLeft(this.pointList.get(indexA), this.pointList.get(indexB), this.pointList.get(indexC)) && canBuildTriangle(indexA, indexB, indexC) && c != 0 && !Objects.equals(String.valueOf(c), "NaN")) {

                // Формирование диагонали

                TodoDiagonal todoDiagonal = new TodoDiagonal(pointA.getName() + pointC.getName(), c, pointA.getNomber(), pointC.getNomber());
                // Added before getArea and ugolA run so that both find side AC under this name.
                diagonals.add(todoDiagonal);
                System.out.println("diagonal-" + diagonals.get(diagonals.size() - 1).getName() + c);
                double section = getArea(indexA, indexB, indexC);
                System.out.println("area-" + section);
                TodoTriangul todoTriangul = new TodoTriangul(this.pointList.get(indexA), this.pointList.get(indexB), this.pointList.get(indexC), section,
                        ugolA(indexA, indexB, indexC), ugolA(indexB, indexC, indexA), ugolA(indexC, indexA, indexB));
                triangulList.add(todoTriangul);
                // Отметка точки B как использованной
                taken[indexB] = true;
                points--;

                // Перемещение B и C на следующую свободную точку
                indexB = indexC;
                // A stays fixed, so the next try fans out from A: B becomes the old C and C the
                // next free point.
                indexC = findNextNotTaken(indexB + 1);
            } else {
                // On rejection the whole window moves one free point forward, wrapping past the
                // end.
                indexA = (indexA + 1) % this.pointList.size();
                indexA = findNextNotTaken(indexA);
                indexB = findNextNotTaken(indexA + 1);
                indexC = findNextNotTaken(indexB + 1);
            }

            // With n points the body runs at most n * n + 2 times, e.g. 18 for n = 4; if no ear is
            // ever found, the diagonals found so far are returned.
            if (zastrahovka > this.pointList.size() * this.pointList.size()) {
                break;
            } else {
                zastrahovka++;
            }
        }

        return diagonals;
    }

    /**
     * Same ear search as newDiagonal, but returns the summed areas; diagonals is still refilled as
     * a side effect.
     */
    double newDiagonalP(List<TodoPP> pointList, double etalon) {

        List<TodoTriangul> triangulList = new ArrayList<>();
        this.pointList = pointList;
        diagonals = new ArrayList<>();
        taken = new boolean[this.pointList.size()];
        int points = this.pointList.size();
        double pPLosha = 0.0;
        // Начальные индексы
        int indexA = findNextNotTaken(0);
        int indexB = findNextNotTaken(indexA + 1);
        int indexC = findNextNotTaken(indexB + 1);
        int zastrahovka = 0;
        while (points > 3) {
            TodoPP pointA = this.pointList.get(indexA);
            TodoPP pointB = this.pointList.get(indexB);
            TodoPP pointC = this.pointList.get(indexC);

            for (TodoTriangul triangul : triangulList) {
                if (Objects.equals(triangul.getA().getName(), pointB.getName())) {
                    triangul.getAb();
                }
                if (Objects.equals(triangul.getB().getName(), pointB.getName())) {
                    triangul.getBc();
                }
                if (Objects.equals(triangul.getC().getName(), pointB.getName())) {
                    triangul.getAc();
                }
            }
            double a = poiskA(pointA.getNomber(), pointB.getNomber());
            double b = poiskA(pointB.getNomber(), pointC.getNomber());
            double c = Math.abs(sqrt(pow((pointC.getY() - pointA.getY()), 2) + pow(pointC.getX() - pointA.getX(), 2))) / etalon;
            System.out.println("razmer-" + pointA.getNomber() + pointC.getNomber() + "-" + c);

            // Проверка условия формирования диагонали
            if (a + b > c && a + c > b && b + c > a && isLeft(this.pointList.get(indexA), this.pointList.get(indexB), this.pointList.get(indexC)) && canBuildTriangle(indexA, indexB, indexC) && c != 0 && !Objects.equals(String.valueOf(c), "NaN")) {

                // Формирование диагонали

                TodoDiagonal todoDiagonal = new TodoDiagonal(pointA.getName() + pointC.getName(), c, pointA.getNomber(), pointC.getNomber());
                diagonals.add(todoDiagonal);
                System.out.println("diagonal-" + diagonals.get(diagonals.size() - 1).getName() + c);
                double section = getArea(indexA, indexB, indexC);
                System.out.println("area-" + section);
                TodoTriangul todoTriangul = new TodoTriangul(this.pointList.get(indexA), this.pointList.get(indexB), this.pointList.get(indexC), section,
                        ugolA(indexA, indexB, indexC), ugolA(indexB, indexC, indexA), ugolA(indexC, indexA, indexB));
                triangulList.add(todoTriangul);
                // Отметка точки B как использованной
                taken[indexB] = true;
                points--;
                pPLosha = pPLosha + section;
                // Перемещение B и C на следующую свободную точку
                indexB = indexC;
                indexC = findNextNotTaken(indexB + 1);
            } else {
                indexA = (indexA + 1) % this.pointList.size();
                indexA = findNextNotTaken(indexA);
                indexB = findNextNotTaken(indexA + 1);
                indexC = findNextNotTaken(indexB + 1);
            }

            if (zastrahovka > this.pointList.size() * this.pointList.size()) {
                break;
            } else {
                zastrahovka++;
            }
        }
        // The three free points left close the polygon; if the cap ended the loop early, the first
        // three free points are used instead.
        indexA = findNextNotTaken(0);
        indexB = findNextNotTaken(indexA + 1);
        indexC = findNextNotTaken(indexB + 1);
        pPLosha = pPLosha + getArea(indexA, indexB, indexC);
        return pPLosha;
    }

    /**
     * Angle at A between sides AB and AC by the law of cosines, BC being opposite; e.g. AB = 3, AC
     * = 4, BC = 5 gives acos(0) = 90 degrees.
     */
    private double ugolA(int indexA, int indexB, int indexC) {
        String pointA = pointList.get(indexA).getName();
        String pointB = pointList.get(indexB).getName();
        String pointC = pointList.get(indexC).getName();

        //длигна первого отрезка

        double a = 0;
        //длигна второго отрезка
        double b = 0;
        //длигна третьего отрезка
        double c = 0;

        // Sides match by line name in either order, zero sizes skipped; a later match overwrites
        // an earlier one.
        for (TodoPP line : pointList) {
            if (Objects.equals(line.getNameLines(), pointA + pointB) && line.getRazmer() != 0 || Objects.equals(line.getNameLines(), pointB + pointA) && line.getRazmer() != 0) {
                a = line.getRazmer();
            }
            if (Objects.equals(line.getNameLines(), pointB + pointC) && line.getRazmer() != 0 || Objects.equals(line.getNameLines(), pointC + pointB) && line.getRazmer() != 0) {
                b = line.getRazmer();
            }
            if (Objects.equals(line.getNameLines(), pointC + pointA) && line.getRazmer() != 0 || Objects.equals(line.getNameLines(), pointA + pointC) && line.getRazmer() != 0) {
                c = line.getRazmer();
            }
        }

        // Проверка диагоналей
        for (TodoDiagonal diagonal : diagonals) {
            // A diagonal with the same name overrides a side's size.
            if ((Objects.equals(pointA + pointB, diagonal.getName()) || Objects.equals(pointB + pointA, diagonal.getName())) && diagonal.getRazmer() != 0) {
                a = diagonal.getRazmer();
            }
            if ((Objects.equals(pointB + pointC, diagonal.getName()) || Objects.equals(pointC + pointB, diagonal.getName())) && diagonal.getRazmer() != 0) {
                b = diagonal.getRazmer();
            }
            if ((Objects.equals(pointA + pointC, diagonal.getName()) || Objects.equals(pointC + pointA, diagonal.getName())) && diagonal.getRazmer() != 0) {
                c = diagonal.getRazmer();
            }
        }
        // If AB or AC stays 0 the denominator is 0 and the result is NaN.
        return Math.toDegrees(acos((pow(a, 2) + pow(c, 2) - pow(b, 2)) / (2 * a * c)));
    }

    /**
     * Area by Heron's formula from sizes found as in ugolA, divided by 10000.
     */
    private double getArea(int indexA, int indexB, int indexC) {
        String pointA = pointList.get(indexA).getName();
        String pointB = pointList.get(indexB).getName();
        String pointC = pointList.get(indexC).getName();

        //длигна первого отрезка

        double a = 0;
        //длигна второго отрезка
        double b = 0;
        //длигна третьего отрезка
        double c = 0;

        for (TodoPP line : pointList) {
            if ((Objects.equals(line.getNameLines(), pointA + pointB) || Objects.equals(line.getNameLines(), pointB + pointA)) && line.getRazmer() != 0) {
                a = line.getRazmer();
            }
            if ((Objects.equals(line.getNameLines(), pointB + pointC) || Objects.equals(line.getNameLines(), pointC + pointB)) && line.getRazmer() != 0) {
                b = line.getRazmer();
            }
            if ((Objects.equals(line.getNameLines(), pointC + pointA) || Objects.equals(line.getNameLines(), pointA + pointC)) && line.getRazmer() != 0) {
                c = line.getRazmer();
            }
        }

        // Проверка диагоналей
        for (TodoDiagonal diagonal : diagonals) {
            if ((Objects.equals(pointA + pointB, diagonal.getName()) || Objects.equals(pointB + pointA, diagonal.getName())) && diagonal.getRazmer() != 0) {
                a = diagonal.getRazmer();
            }
            if ((Objects.equals(pointB + pointC, diagonal.getName()) || Objects.equals(pointC + pointB, diagonal.getName())) && diagonal.getRazmer() != 0) {
                b = diagonal.getRazmer();
            }
            if ((Objects.equals(pointA + pointC, diagonal.getName()) || Objects.equals(pointC + pointA, diagonal.getName())) && diagonal.getRazmer() != 0) {
                c = diagonal.getRazmer();
            }
        }

        //Вычисление площади треугольника
        System.out.println("a - " + a + "--an--" + pointA + " --  bn-- " + pointB);
        System.out.println("b - " + b);
        System.out.println("c - " + c);

        double halfPerimeter = ((a + b + c) / 2);
        // E.g. sides 3, 4, 5: half perimeter 6, sqrt(6 * 3 * 2 * 1) = 6, returned as 0.0006. A
        // side left at 0 can make the product negative and the result NaN.
        return Math.sqrt((halfPerimeter - a) * halfPerimeter * (halfPerimeter - b) * (halfPerimeter - c)) / 10000;
    }

    /**
     * A stored diagonal matching the pair in either order wins. Otherwise neighbours (numbers
     * differing by 1, or 1 and the point count) get the size stored on point mPoint1, and other
     * pairs get 0; e.g. with 5 points, poiskA(5, 1) returns list element 4's size.
     */
    private double poiskA(int mPoint1, int mPoint2) {
        for (TodoDiagonal diagonal : diagonals) {
            if (diagonal.getOne() == mPoint1 && diagonal.getTwu() == mPoint2 || diagonal.getOne() == mPoint2 && diagonal.getTwu() == mPoint1) {
                return diagonal.getRazmer();
            }
        }
        if ((mPoint2 - mPoint1) == -1 || (mPoint2 - mPoint1) == 1 || (mPoint1 == 1 && mPoint2 == pointList.size()) || (mPoint2 == 1 && mPoint1 == pointList.size())) {
            return pointList.get(mPoint1 - 1).getRazmer();
        } else return 0;
    }

    /**
     * Returns the first free index at or after start, wrapping around, or -1 when all are taken;
     * start may be past the end, as indexB + 1 often is.
     */
    private int findNextNotTaken(int start) {
        int index = start % pointList.size();
        if (!taken[index]) return index;
        for (int i = (index + 1) % pointList.size(); i != index; i = (i + 1) % pointList.size()) {
            if (!taken[i]) return i;
        }
        return -1; // Все точки использованы
    }

    /**
     * Z component of AB × AC. Only a strictly positive value passes, so collinear points fail and
     * only one winding counts as convex.
     */
    private boolean isLeft(TodoPP pointA, TodoPP pointB, TodoPP pointC) {
        float crossProduct = (pointB.getX() - pointA.getX()) * (pointC.getY() - pointA.getY())
                - (pointC.getX() - pointA.getX()) * (pointB.getY() - pointA.getY());
        return crossProduct > 0;
    }

    /**
     * Every other point is checked, taken ones included; any point inside or on the triangle
     * blocks it.
     */
    private boolean canBuildTriangle(int indexA, int indexB, int indexC) {
        for (int i = 0; i < pointList.size(); i++) {
            if (i != indexA && i != indexB && i != indexC) {
                if (isPointInside(pointList.get(indexA), pointList.get(indexB), pointList.get(indexC), pointList.get(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * P counts as inside when the three edge cross products share a sign. Zero fits either sign,
     * so a point on an edge or on a corner's position also counts.
     */
    private boolean isPointInside(TodoPP pointA, TodoPP pointB, TodoPP pointC, TodoPP pointP) {
        float dXa = (pointA.getX() - pointP.getX()) * (pointB.getY() - pointA.getY()) -
                (pointB.getX() - pointA.getX()) * (pointA.getY() - pointP.getY());
        float dXb = (pointB.getX() - pointP.getX()) * (pointC.getY() - pointB.getY()) -
                (pointC.getX() - pointB.getX()) * (pointB.getY() - pointP.getY());
        float dXc = (pointC.getX() - pointP.getX()) * (pointA.getY() - pointC.getY()) -
                (pointA.getX() - pointC.getX()) * (pointC.getY() - pointP.getY());

        return (dXa >= 0 && dXb >= 0 && dXc >= 0) || (dXa <= 0 && dXb <= 0 && dXc <= 0);
    }
}

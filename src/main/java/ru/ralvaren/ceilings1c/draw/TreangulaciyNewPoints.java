package ru.ralvaren.ceilings1c.draw;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import ru.ralvaren.ceilings1c.todo.TodoCeilings;

public class TreangulaciyNewPoints {
    /**
     * Holds the triangles built by the `newTreung*` methods. It is emptied only when a run hits
     * its iteration limit, so triangles from earlier calls on the same instance stay in it. The
     * diagonal builders read it to find how much of a vertex angle is already used.
     */
    private List<TodoTriangulNewPoints> triangles;
    private List<TodoPoint> pointList;
    private List<TodoDiagonal> diagonalList;
    /**
     * Marks vertices already clipped off, indexed like `pointList`; each public method replaces it
     * with a fresh all-false array.
     */
    private boolean[] taken;
    private  int verhin;
    private boolean[] vershinTrue;
    /**
     * Names of vertex triples whose three known sides cannot form a triangle, added by `getArea`
     * without repeating a rotation of the same triple.
     */
    private List<TodoPodskazka> listProverka;
    private List<TodoPodskazka> listOk;
    private List<TodoTriangulNewPoints> todoTrianguls;
    TreangulaciyNewPoints() {
        triangles = new ArrayList<>();
        pointList =  new ArrayList<>();
        diagonalList =  new ArrayList<>();
        listProverka = new ArrayList<>();
        listOk = new ArrayList<>();
        todoTrianguls = new ArrayList<>();
    }

    public List<TodoPodskazka> getListProverka() {
        return listProverka;
    }

    public List<TodoPodskazka> getListOk() {
        return listOk;
    }

    /**
     * Returns the list of triangles, or null when no ear is found within size² iterations. Each
     * accepted ear removes its middle vertex until three remain, and those three form the last
     * triangle.
     */
    List<TodoTriangulNewPoints> newTreung (List<TodoPoint> pointList, List<TodoDiagonal> diagonalList) {
        this.pointList = pointList;
        this.diagonalList = diagonalList;
        // Must be reset before any `findNextNotTaken` call, because that search reads it.
        this.taken = new boolean[pointList.size()];
        int iterator = 0;
        int n = pointList.size();
        // With nothing taken, this starts at the triple 0, 1, 2.
        int np = findNextNotTaken(0);
        int nc = findNextNotTaken(np + 1);
        int nn = findNextNotTaken(nc + 1);
        // ear clipping: cut off ears until only one triangle is left
        while (n > 3) {
            double area = getArea(np, nc, nn);

            // An ear needs a left turn at nc, no other point inside or on the triangle, and a real
            // non-zero area from measured sides. `getArea` returns NaN or 0 when a side length is
            // unknown or the sides fail the triangle inequality, so such triples are never
            // clipped.
            if (isLeft(pointList.get(np), pointList.get(nc), pointList.get(nn)) && canBuildTriangle(np, nc, nn) && !Objects.equals(String.valueOf(area), "NaN") && area != 0) {

                // The area is divided by 10000 before storing. The three angles are in degrees at
                // np, nc and nn, in that order, each computed by `ugolA` with that vertex first.
                triangles.add(new TodoTriangulNewPoints(pointList.get(np), pointList.get(nc), pointList.get(nn), area / 10000.0, ugolA(np, nc, nn), ugolA(nc, nn, np), ugolA(nn, np, nc)));
                this.taken[nc] = true;
                n--;

                // np stays fixed after a clip, so the next candidate is np, the old nn and the
                // vertex after it.
                nc = nn;
                nn = findNextNotTaken(nc + 1);


            } else {
                // A rejected triple slides the whole window one untaken vertex forward, wrapping
                // around the polygon.
                np = findNextNotTaken(np + 1);
                nc = findNextNotTaken(np + 1);
                nn = findNextNotTaken(nc + 1);

            }
            // The limit is size² iterations on the original size. Hitting it discards every
            // triangle in the list, including ones from earlier calls.
            if (iterator > pointList.size() * pointList.size() && pointList.size() - 1 > 0  ) {
                triangles.clear();
                return null;
            }
            iterator++;
        }
        // Searching again from index 0 finds the only three untaken vertices left.
        np = findNextNotTaken(0);
        nc = findNextNotTaken(np + 1);
        nn = findNextNotTaken(nc + 1);

        double area = getArea(np,nc,nn);
        // Only NaN is filtered here, so a zero-area closing triangle is still added.
        if(!Objects.equals(String.valueOf(area), "NaN")) {
            triangles.add(new TodoTriangulNewPoints(pointList.get(np), pointList.get(nc), pointList.get(nn), area / 10000.0, ugolA(np, nc, nn), ugolA(nc, nn, np), ugolA(nn, np, nc)));
        }
        return triangles;
    }

    /**
     * Works like the list overload, taking the points and diagonals from the ceiling. It also
     * clears and refills the two hint lists that the getters expose.
     */
    List<TodoTriangulNewPoints> newTreung (TodoCeilings ceilings) {
        this.pointList = ceilings.getTodoPointList();
        this.diagonalList = ceilings.getTodoDiagonalList();
        this.taken = new boolean[pointList.size()];
        int iterator = 0;
        int n = pointList.size();
        int np = findNextNotTaken(0);
        int nc = findNextNotTaken(np + 1);
        int nn = findNextNotTaken(nc + 1);
        // Clearing here keeps the hints limited to this run; the other methods only append to
        // `listProverka`.
        listProverka.clear();
        listOk.clear();
        while (n > 3) {
            double area = getArea(np, nc, nn);

            if (isLeft(pointList.get(np), pointList.get(nc), pointList.get(nn)) && canBuildTriangle(np, nc, nn) && !Objects.equals(String.valueOf(area), "NaN") && area != 0 ) {

                triangles.add(new TodoTriangulNewPoints(pointList.get(np), pointList.get(nc), pointList.get(nn),area/10000.0,ugolA(np,nc,nn),ugolA(nc,nn,np),ugolA(nn,np,nc)));
                // The name is np+nc+nn concatenated, with the indices stored alongside.
                listOk.add(new TodoPodskazka(pointList.get(np).getName()+pointList.get(nc).getName()+pointList.get(nn).getName(),np,nc,nn));
                this.taken[nc] = true;
                n--;

                nc = nn;
                nn = findNextNotTaken(nc + 1);


            } else {
                np = findNextNotTaken(np + 1);
                nc = findNextNotTaken(np + 1);
                nn = findNextNotTaken(nc + 1);

            }
            if (iterator > pointList.size() * pointList.size() && pointList.size() - 1 > 0  ) {
                triangles.clear();
                return null;
            }
            iterator++;
        }
        np = findNextNotTaken(0);
        nc = findNextNotTaken(np + 1);
        nn = findNextNotTaken(nc + 1);

        double area = getArea(np,nc,nn);
        if(!Objects.equals(String.valueOf(area), "NaN")) {
            triangles.add(new TodoTriangulNewPoints(pointList.get(np), pointList.get(nc), pointList.get(nn), area / 10000.0, ugolA(np, nc, nn), ugolA(nc, nn, np), ugolA(nn, np, nc)));
        }
        return triangles;
    }

    /**
     * Runs the same triangulation but returns only a status. On failure it returns the `taken`
     * array, showing which vertices were clipped before giving up; on success it returns null, and
     * the triangles stay in the field.
     */
    boolean[] newTreungB (List<TodoPoint> pointList, List<TodoDiagonal> diagonalList) {
        this.pointList = pointList;
        this.diagonalList = diagonalList;
        this.taken = new boolean[pointList.size()];
        int iterator = 0;
        int n = pointList.size();
        int np = findNextNotTaken(0);
        int nc = findNextNotTaken(np + 1);
        int nn = findNextNotTaken(nc + 1);
        while (n > 3) {
            double area = getArea(np, nc, nn);

            if (isLeft(pointList.get(np), pointList.get(nc), pointList.get(nn)) && canBuildTriangle(np, nc, nn) && !Objects.equals(String.valueOf(area), "NaN") && area != 0) {
                triangles.add(new TodoTriangulNewPoints(pointList.get(np), pointList.get(nc), pointList.get(nn),area/10000.0,ugolA(np,nc,nn),ugolA(nc,nn,np),ugolA(nn,np,nc)));

                this.taken[nc] = true;
                n--;

                nc = nn;
                nn = findNextNotTaken(nc + 1);
            } else {
                np = findNextNotTaken(np + 1);
                nc = findNextNotTaken(np + 1);
                nn = findNextNotTaken(nc + 1);

            }
            if (iterator > pointList.size() * pointList.size() && pointList.size() - 1 > 0  ) {
                triangles.clear();
                // Hands out the field array itself; the next public call replaces it.
                return taken;
            }
            iterator++;
        }
        np = findNextNotTaken(0);
        nc = findNextNotTaken(np + 1);
        nn = findNextNotTaken(nc + 1);
        double area = getArea(np,nc,nn);
        if(!Objects.equals(String.valueOf(area), "NaN")) {
            triangles.add(new TodoTriangulNewPoints(pointList.get(np), pointList.get(nc), pointList.get(nn), area / 10000.0, ugolA(np, nc, nn), ugolA(nc, nn, np), ugolA(nn, np, nc)));
        }
        // Null means the loop finished and the closing triangle was attempted.
        return null;
    }
    /**
     * Runs the triangulation while collecting names of left-turning triples whose area is exactly
     * 0. That happens when a side is unknown but its two partners are equal, or when `getArea`
     * rejected the sides as a non-triangle.
     */
    List<String> newTreungTr (List<TodoPoint> pointList, List<TodoDiagonal> diagonalList) {
        this.pointList = pointList;
        List<String> strings = new ArrayList<>();
        this.diagonalList = diagonalList;
        this.taken = new boolean[pointList.size()];
        int iterator = 0;
        int n = pointList.size();
        int np = findNextNotTaken(0);
        int nc = findNextNotTaken(np + 1);
        int nn = findNextNotTaken(nc + 1);
        while (n > 3) {
            double area = getArea(np, nc, nn);
            // The check runs before the ear test, so a triple revisited as the window cycles would
            // be recorded again; the loop below removes such duplicates by exact name.
            if (isLeft(pointList.get(np), pointList.get(nc), pointList.get(nn)) && area == 0) {
                String naam = pointList.get(np).getName() + pointList.get(nc).getName() + pointList.get(nn).getName();
                boolean dubl = false;
                for (String s : strings) {
                    if (Objects.equals(s, naam)) dubl = true;
                }
                if (!dubl) strings.add(naam);
            }


            if (isLeft(pointList.get(np), pointList.get(nc), pointList.get(nn)) && canBuildTriangle(np, nc, nn) && !Objects.equals(String.valueOf(area), "NaN") && area != 0) {
                triangles.add(new TodoTriangulNewPoints(pointList.get(np), pointList.get(nc), pointList.get(nn),area/10000.0,ugolA(np,nc,nn),ugolA(nc,nn,np),ugolA(nn,np,nc)));

                this.taken[nc] = true;
                n--;

                nc = nn;
                nn = findNextNotTaken(nc + 1);
            } else {
                np = findNextNotTaken(np + 1);
                nc = findNextNotTaken(np + 1);
                nn = findNextNotTaken(nc + 1);

            }
            if (iterator > pointList.size() * pointList.size() && pointList.size() - 1 > 0  ) {
                triangles.clear();
                return strings;
            }
            iterator++;
        }
        np = findNextNotTaken(0);
        nc = findNextNotTaken(np + 1);
        nn = findNextNotTaken(nc + 1);
        double area = getArea(np,nc,nn);
        // The names survive only if the closing triple is also a zero-area left turn. Otherwise
        // the whole list is cleared, so a normal finish returns an empty list.
        if(isLeft(pointList.get(np),pointList.get(nc),pointList.get(nn)) && !Objects.equals(String.valueOf(area), "NaN") && area == 0){
            strings.add(pointList.get(np).getName() + pointList.get(nc).getName() + pointList.get(nn).getName());
        }else strings.clear();
        if(!Objects.equals(String.valueOf(area), "NaN")) {
            triangles.add(new TodoTriangulNewPoints(pointList.get(np), pointList.get(nc), pointList.get(nn),area/10000.0,ugolA(np,nc,nn),ugolA(nc,nn,np),ugolA(nn,np,nc)));
        }
        return strings;
    }
    /**
     * Returns the angle in degrees at vertex `this_` by the law of cosines. `one` is the side
     * this_–that, `tri` the side this_–that2, and `two` the opposite side that–that2. Each side is
     * matched by name in either order.
     */
    private double ugolA(int this_, int that, int that2) {
        String nameThis = pointList.get(this_).getName();
        String nameThat = pointList.get(that).getName();
        String nameThat2 = pointList.get(that2).getName();


        double one = 0;
        double two = 0;
        double tri = 0;
        for (TodoPoint todoPoint : pointList) {

            if (Objects.equals(todoPoint.getNameLines(), nameThis + nameThat) || Objects.equals(todoPoint.getNameLines(), nameThat + nameThis)) {
                one = todoPoint.getRazmer();
            }
            if (Objects.equals(todoPoint.getNameLines(), nameThat + nameThat2) || Objects.equals(todoPoint.getNameLines(), nameThat2 + nameThat)) {
                two = todoPoint.getRazmer();
            }
            if ((Objects.equals(todoPoint.getNameLines(), nameThat2 + nameThis) || Objects.equals(todoPoint.getNameLines(), nameThis + nameThat2)) && todoPoint.getRazmer() != 0) {
                tri = todoPoint.getRazmer();
            }
        }

        // A diagonal with a non-zero size overrides a point side of the same name. Among several
        // matches, the last one wins.
        for (TodoDiagonal todoDiagonal : diagonalList) {
            if (Objects.equals(nameThis + nameThat, todoDiagonal.getName()) || Objects.equals(nameThat + nameThis, todoDiagonal.getName())) {
                if (todoDiagonal.getRazmer() != 0) one = todoDiagonal.getRazmer();
            }
            if (Objects.equals(nameThat + nameThat2, todoDiagonal.getName()) || Objects.equals(nameThat2 + nameThat, todoDiagonal.getName())) {
                if (todoDiagonal.getRazmer() != 0) two = todoDiagonal.getRazmer();
            }
            if (Objects.equals(nameThis + nameThat2, todoDiagonal.getName()) || Objects.equals(nameThat2 + nameThis, todoDiagonal.getName())) {
                if (todoDiagonal.getRazmer() != 0) tri = todoDiagonal.getRazmer();
            }
        }
        // Example: one=3, tri=4, two=5 gives (9+16−25)/24 = 0, so acos gives 90°. A zero side
        // divides by zero, and a cosine outside −1..1 makes acos return NaN.
        double result = (Math.pow(one, 2) + Math.pow(tri, 2) - Math.pow(two, 2)) / (one * 2 * tri);
        result = Math.acos(result);
        result = Math.toDegrees(result);

        return result;

    }

    /**
     * Computes a triangle's area from the measured lengths of its three sides, using Heron's
     * formula, not from the drawing coordinates. Only non-zero sizes are accepted from both points
     * and diagonals.
     */
    private double getArea(int np, int nc, int nn) {
        String nameThis = pointList.get(np).getName();
        String nameThat = pointList.get(nc).getName();
        String nameThat2 = pointList.get(nn).getName();
        double one = 0;
        double two = 0;
        double tri = 0;
        // Prints the triple's name to standard output on every call.
        System.out.println(nameThis+nameThat+nameThat2);
        for (TodoPoint todoPoint : pointList) {

            if ((Objects.equals(todoPoint.getNameLines(), nameThis + nameThat) || Objects.equals(todoPoint.getNameLines(), nameThat + nameThis)) && todoPoint.getRazmer() != 0) {
                one = todoPoint.getRazmer();
            }
            if ((Objects.equals(todoPoint.getNameLines(), nameThat + nameThat2) || Objects.equals(todoPoint.getNameLines(), nameThat2 + nameThat)) && todoPoint.getRazmer() != 0) {
                two = todoPoint.getRazmer();
            }
            if ((Objects.equals(todoPoint.getNameLines(), nameThat2 + nameThis) || Objects.equals(todoPoint.getNameLines(), nameThis + nameThat2)) && todoPoint.getRazmer() != 0) {
                tri = todoPoint.getRazmer();
            }
        }
        for (TodoDiagonal todoDiagonal : diagonalList) {
            if ((Objects.equals(nameThis + nameThat, todoDiagonal.getName()) || Objects.equals(nameThat + nameThis, todoDiagonal.getName())) && todoDiagonal.getRazmer() != 0) {
                one = todoDiagonal.getRazmer();
            }
            if ((Objects.equals(nameThat + nameThat2, todoDiagonal.getName()) || Objects.equals(nameThat2 + nameThat, todoDiagonal.getName())) && todoDiagonal.getRazmer() != 0) {
                two = todoDiagonal.getRazmer();
            }
            if ((Objects.equals(nameThis + nameThat2, todoDiagonal.getName()) || Objects.equals(nameThat2 + nameThis, todoDiagonal.getName())) && todoDiagonal.getRazmer() != 0) {
                tri = todoDiagonal.getRazmer();
            }
        }

        double A = one + two;
        double p = (one + two + tri )/2;
        // With all three sides known, the triangle inequality is checked first. A failure returns
        // 0 and records the triple as a hint.
        if(one != 0 && two != 0 && tri != 0) {
            if (A > tri && one + tri > two && two + tri > one) {
                // Example: sides 3, 4, 5 give p=6 and sqrt(6·3·6·... ) = sqrt(3·6·2·1) = 6.
                return Math.sqrt((p - one) * p * (p - two) * (p - tri));
            } else {
                // sides do not form a triangle: remember it once for the hint list
                boolean yesIno = false;
                if (listProverka.size() > 0) {
                    for (TodoPodskazka todoPodskazka : listProverka) {
                        // Only the three cyclic rotations count as the same triple; the reversed
                        // orders such as nc+np+nn are stored separately.
                        if (todoPodskazka.getName().equals(nameThis + nameThat + nameThat2)
                                || todoPodskazka.getName().equals(nameThat + nameThat2 + nameThis)
                                || todoPodskazka.getName().equals(nameThat2 + nameThis + nameThat)
                        ) {
                            yesIno = true;
                            break;
                        }
                    }
                    if (!yesIno) {
                        listProverka.add(new TodoPodskazka(nameThis + nameThat + nameThat2, np, nc, nn));
                    }
                } else {
                    listProverka.add(new TodoPodskazka(nameThis + nameThat + nameThat2, np, nc, nn));
                }
                // A zero area makes the ear test reject this triple.
                return 0;
            }
        }else {
            // Reached when a side is unknown (0). With one side 0, the product equals −p²(b−c)²/4,
            // so the result is NaN, or 0 when the other two sides are equal. With two sides 0 it
            // is NaN, and with all three 0 it is 0, so no positive area comes out.
            return Math.sqrt((p - one) * p * (p - two) * (p - tri));
        }

    }

    /**
     * Returns the first untaken index at or after `start`, wrapping circularly, or −1 when every
     * vertex is taken. An empty list makes the modulo throw `ArithmeticException`.
     */
    private int findNextNotTaken ( int start){
        int index = start % pointList.size();
        if (!taken[index]) {
            return index;
        }
        int originalIndex = index;
        while ((index = (index + 1) % pointList.size()) != originalIndex) {
            if (!taken[index]) {
                return index;
            }
        }
        return -1; // Все вершины взяты
    }

    /**
     * Performs the same circular search, but over `vershinTrue` instead of `taken`.
     */
    private int findNextNotTakenV ( int start){
        int index = start % pointList.size();
        if (!vershinTrue[index]) {
            return index;
        }
        int originalIndex = index;
        while ((index = (index + 1) % pointList.size()) != originalIndex) {
            if (!vershinTrue[index]) {
                return index;
            }
        }
        return -1; // Все вершины взяты
    }

    /**
     * Tests the z component of the cross product (nc−np)×(nn−np). Example: (0,0), (1,0), (1,1)
     * gives 1·1 − 1·0 = 1, a left turn in y-up axes. Collinear points give 0 and are rejected.
     */
    private boolean isLeft (TodoPoint np, TodoPoint nc, TodoPoint nn){
        float res;
        float bx = nc.getX() - np.getX();
        float by = nc.getY() - np.getY();
        float cx = nn.getX() - np.getX();
        float cy = nn.getY() - np.getY();
        res = bx * cy - cx * by;
        return res > 0;
    }

    /**
     * Rejects the triangle if any other point, taken or not, lies inside it or on its edges.
     * Points are compared by index, not by coordinates.
     */
    private boolean canBuildTriangle ( int startPoint, int startPoint2, int startPoint3){
        int i = 0;
        while (i < pointList.size()) {
            if (i != startPoint && i != startPoint2 && i != startPoint3) {
                if (isPointInside(pointList.get(startPoint), pointList.get(startPoint2), pointList.get(startPoint3), pointList.get(i))) {
                    return false;
                }
            }
            i++;
        }
        return true;
    }

    /**
     * Each d is an edge cross product; all the same sign means inside, and a zero means on an edge
     * line. Example: a=(0,0), b=(2,0), c=(0,2), p=(0.5,0.5) gives d1=1, d2=2, d3=1, so the point
     * is inside.
     */
    private boolean isPointInside (TodoPoint a, TodoPoint b, TodoPoint c, TodoPoint p){
        float d1 = (a.getX()-p.getX()) * (b.getY()-a.getY()) - (b.getX()-a.getX()) * (a.getY()-p.getY());
        float d2 = (b.getX()-p.getX()) * (c.getY()-b.getY()) - (c.getX()-b.getX()) * (b.getY()-p.getY());
        float d3 = (c.getX()-p.getX()) * (a.getY()-c.getY()) - (a.getX()-c.getX()) * (c.getY()-p.getY());
        return (d1 >= 0 && d2 >= 0 && d3 >= 0) || (d1 <= 0 && d2 <= 0 && d3 <= 0);
    }

    /**
     * Looks up a length between two vertices by their `nomer` values. A diagonal joining them is
     * returned first, even if its size is 0. Otherwise adjacent vertices give a point's own size,
     * and any other pair gives 0.
     */
    private double poiskA(int a, int b){
        double result = 0;
        for(TodoDiagonal todoDiagonal : diagonalList){
            if((todoDiagonal.getOne() == a && todoDiagonal.getTwu() == b) || (todoDiagonal.getOne() == b && todoDiagonal.getTwu() == a)){
                return todoDiagonal.getRazmer();
            }
        }
        // Adjacency is a nomer difference of 1, or the pair 1 and size, which closes the polygon.
        // The size read is that of the point at list position b−1.
        int r = b -a;
        if(r == 1 || r == -1 || (a == 1 && b == pointList.size()) || (a == pointList.size() && b == 1)){
            result = pointList.get(b -1).getRazmer();
        }
        return result;
    }

    /**
     * Proposes one new diagonal from measured data, or returns null. For each candidate ear, the
     * angle still free at its middle vertex is the measured angle minus the angles already used
     * there by triangles in the field. With the two known adjacent lengths, the law of cosines
     * then gives the closing side. `taken` is never set here, so the loop ends only by a return.
     */
    public TodoDiagonal newDiagonal ( List<TodoPoint> pointList, List<TodoDiagonal> diagonalList){
        this.pointList = pointList;
        this.diagonalList = diagonalList;
        TodoDiagonal todoDiagonal = null;
        int iterator = 0;
        int currentPoint = 0;
        int n = pointList.size();
        this.taken = new boolean[pointList.size()];

        int[] remainingVertices = new int[n];
        int index = 0;
        for (int i = 0; i < n; i++) {
            if (!taken[i]) {
                remainingVertices[index++] = i;
            }
        }
        int np = findNextNotTaken(0);
        int nc = findNextNotTaken(np + 1);
        int nn = findNextNotTaken(nc + 1);
        while (n > 3) {

            // A vertex with a measured angle of 0 is skipped, as well as right turns and triangles
            // that contain another point.
            if (pointList.get(nc).getUgol()!= 0 && isLeft(pointList.get(np), pointList.get(nc), pointList.get(nn)) && canBuildTriangle(np, nc, nn) ) {
                double ugla = 0;
                TodoPoint todoPoint1 = pointList.get(np);
                TodoPoint todoPoint2 = pointList.get(nc);
                TodoPoint todoPoint3 = pointList.get(nn);
                // Each stored triangle contributes the angle paired with whichever corner carries
                // nc's name.
                for(TodoTriangulNewPoints todoTrianguls : triangles){
                    if(Objects.equals(todoTrianguls.getA().getName(), todoPoint2.getName())){
                        ugla += todoTrianguls.getAb();
                    }
                    if(Objects.equals(todoTrianguls.getB().getName(), todoPoint2.getName())){
                        ugla += todoTrianguls.getBc();
                    }
                    if(Objects.equals(todoTrianguls.getC().getName(), todoPoint2.getName())){
                        ugla += todoTrianguls.getAc();
                    }
                }
                ugla = todoPoint2.getUgol() - ugla;

                double side1 = poiskA(todoPoint1.getNomer(),todoPoint2.getNomer());
                double side2 = poiskA(todoPoint2.getNomer(),todoPoint3.getNomer());
                // law of cosines for the side opposite the remaining angle
                double side3 = Math.sqrt(Math.pow(side1, 2)+Math.pow(side2,2) - (2 * side1 * side2 * Math.cos(Math.toRadians(ugla))));
                // Example: side1=3, side2=4 and 90° free give side3=5, which passes the
                // inequality. The new diagonal gets a random UUID as its second argument.
                if(ugla > 0) {
                    if( side1 != 0 && side2 != 0 && side1 + side2 > side3 && side2 + side3 > side1 && side1 + side3 > side2){
                    todoDiagonal = new TodoDiagonal(todoPoint1.getName()+todoPoint3.getName(), UUID.randomUUID().toString(),todoPoint1.getNomer(),todoPoint3.getNomer(),side3);
                    return todoDiagonal;
                }}

                // np stays in place while nc and nn move on, so later triples can join np to
                // vertices further along.
                nc = findNextNotTaken(nc + 1);
                nn = findNextNotTaken(nc + 1);



            } else {
                // `currentPoint` counts rejections and restarts the window at that index, modulo
                // the size.
                currentPoint++;
                np = findNextNotTaken(currentPoint);
                nc = findNextNotTaken(np + 1);
                nn = findNextNotTaken(nc + 1);
            }
            // Gives up after n² iterations, since n never shrinks in this method.
            if (iterator > n * n ) {
                return null;
            }
            iterator++;
        }
        return null;
    }

    /**
     * Builds a full set of diagonals from drawing coordinates, without using measured diagonals.
     * Each clipped ear yields the diagonal np–nn, with its drawing length divided by `kof`, so a
     * finished run gives size−3 diagonals. The `diagonalList` field is replaced, so `poiskA` sees
     * only diagonals added in this call.
     */
    public List<TodoDiagonal> newDiagonal (List<TodoPoint> pointList, double kof){
        this.pointList = pointList;
        diagonalList = new ArrayList<>();
        int iterator = 0;
        int currentPoint = 0;
        int n = pointList.size();
        this.taken = new boolean[pointList.size()];

        int[] remainingVertices = new int[n];
        int index = 0;
        for (int i = 0; i < n; i++) {
            if (!taken[i]) {
                remainingVertices[index++] = i;
            }
        }
        int np = findNextNotTaken(0);
        int nc = findNextNotTaken(np + 1);
        int nn = findNextNotTaken(nc + 1);

        while (n > 3) {

            if (isLeft(pointList.get(np), pointList.get(nc), pointList.get(nn)) && canBuildTriangle(np, nc, nn) ) {
                double ugla = 0;
                TodoPoint todoPoint1 = pointList.get(np);
                TodoPoint todoPoint2 = pointList.get(nc);
                TodoPoint todoPoint3 = pointList.get(nn);
                for(TodoTriangulNewPoints todoTrianguls : triangles){
                    if(Objects.equals(todoTrianguls.getA().getName(), todoPoint2.getName())){
                        ugla += todoTrianguls.getAb();
                    }
                    if(Objects.equals(todoTrianguls.getB().getName(), todoPoint2.getName())){
                        ugla += todoTrianguls.getBc();
                    }
                    if(Objects.equals(todoTrianguls.getC().getName(), todoPoint2.getName())){
                        ugla += todoTrianguls.getAc();
                    }
                }
                ugla = todoPoint2.getUgol() - ugla;

                double side1 = poiskA(todoPoint1.getNomer(),todoPoint2.getNomer());
                double side2 = poiskA(todoPoint2.getNomer(),todoPoint3.getNomer());
                // The clipped vertex is marked through `getNomer()-1`, so a point's nomer must be
                // its 1-based position for this to mark nc.
                taken[todoPoint2.getNomer()-1] = true;
                // diagonal length from drawing coordinates scaled by kof
                double side3 = Math.abs(Math.sqrt(Math.pow(pointList.get(np).getY() - pointList.get(nn).getY(),2) + Math.pow(pointList.get(np).getX() - pointList.get(nn).getX(), 2))/kof);
                // Example: with kof=2, a drawing distance of 300 between np and nn gives a
                // diagonal of 150.
                diagonalList.add(new TodoDiagonal(todoPoint1.getName()+todoPoint3.getName(),UUID.randomUUID().toString(),todoPoint1.getNomer(),todoPoint3.getNomer(), side3));
                n--;
                nc = nn;
                nn = findNextNotTaken(nc + 1);



            } else {
                currentPoint++;
                np = findNextNotTaken(currentPoint);
                nc = findNextNotTaken(np + 1);
                nn = findNextNotTaken(nc + 1);
            }
            // The limit uses the current n, which shrinks with each clip. Reaching it returns only
            // the diagonals found so far.
            if (iterator > n * n * 2) {
                return diagonalList;
            }
            iterator++;
        }
        return diagonalList;
    }

    /**
     * Works like the `kof` overload, but derives the scale from the first side: the drawing
     * distance from point 0 to point 1, divided by point 0's measured size. It needs at least two
     * points.
     */
    public List<TodoDiagonal> newDiagonal (List<TodoPoint> pointList){
        this.pointList = pointList;
        diagonalList = new ArrayList<>();
        int iterator = 0;
        int currentPoint = 0;
        int n = pointList.size();
        this.taken = new boolean[pointList.size()];
        // scale: drawing length of the first side per unit of its real size
        double kof =  Math.abs(Math.sqrt(Math.pow(pointList.get(0).getY() - pointList.get(1).getY(),2) + Math.pow(pointList.get(0).getX() - pointList.get(1).getX(), 2)));
        // Example: a drawing distance of 200 and a size of 100 give kof=2. A size of 0 makes kof
        // infinite, so every diagonal comes out as 0.
        kof = kof/pointList.get(0).getRazmer();

        int[] remainingVertices = new int[n];
        int index = 0;
        for (int i = 0; i < n; i++) {
            if (!taken[i]) {
                remainingVertices[index++] = i;
            }
        }
        int np = findNextNotTaken(0);
        int nc = findNextNotTaken(np + 1);
        int nn = findNextNotTaken(nc + 1);

        while (n > 3) {

            if (isLeft(pointList.get(np), pointList.get(nc), pointList.get(nn)) && canBuildTriangle(np, nc, nn) ) {
                double ugla = 0;
                TodoPoint todoPoint1 = pointList.get(np);
                TodoPoint todoPoint2 = pointList.get(nc);
                TodoPoint todoPoint3 = pointList.get(nn);
                for(TodoTriangulNewPoints todoTrianguls : triangles){
                    if(Objects.equals(todoTrianguls.getA().getName(), todoPoint2.getName())){
                        ugla += todoTrianguls.getAb();
                    }
                    if(Objects.equals(todoTrianguls.getB().getName(), todoPoint2.getName())){
                        ugla += todoTrianguls.getBc();
                    }
                    if(Objects.equals(todoTrianguls.getC().getName(), todoPoint2.getName())){
                        ugla += todoTrianguls.getAc();
                    }
                }
                ugla = todoPoint2.getUgol() - ugla;

                double side1 = poiskA(todoPoint1.getNomer(),todoPoint2.getNomer());
                double side2 = poiskA(todoPoint2.getNomer(),todoPoint3.getNomer());
                taken[todoPoint2.getNomer()-1] = true;
                double side3 = Math.abs(Math.sqrt(Math.pow(pointList.get(np).getY() - pointList.get(nn).getY(),2) + Math.pow(pointList.get(np).getX() - pointList.get(nn).getX(), 2))/kof);
                diagonalList.add(new TodoDiagonal(todoPoint1.getName()+todoPoint3.getName(),UUID.randomUUID().toString(),todoPoint1.getNomer(),todoPoint3.getNomer(), side3));
                n--;
                nc = nn;
                nn = findNextNotTaken(nc + 1);



            } else {
                currentPoint++;
                np = findNextNotTaken(currentPoint);
                nc = findNextNotTaken(np + 1);
                nn = findNextNotTaken(nc + 1);
            }
            if (iterator > n * n * 2) {
                return diagonalList;
            }
            iterator++;
        }
        return diagonalList;
    }

}

package ru.ralvaren.ceilings1c.draw;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * Ear-clipping over a closed outline given as points in order. Lengths and angles come from each
 * point's stored values and from diagonals found so far. x and y serve only the left-turn and
 * point-in-triangle tests. Each accepted ear adds the diagonal i–k and drops j.
 */
class DiagonaliAllNewPoints {
    List<TodoPoint> pointList = new ArrayList<>();
    private List<TodoDiagonal> todoDiagonals;
    private boolean[] discardedPoints;

    /**
     * Runs while more than three points remain, so n points give at most n − 3 diagonals; 6 points
     * give at most 3. pointList keeps a reference to the caller's list.
     */
    List<TodoDiagonal> newTreung(List<TodoPoint> points) {
        this.pointList = points;
        todoDiagonals = new ArrayList<>(); // Инициализация списка диагоналей
        discardedPoints = new boolean[this.pointList.size()]; // Массив для отслеживания использованных точек
        List<TodoTriangulNewPoints> triangulPoints = new ArrayList<>(); // Список найденных треугольников

        int numPoints = this.pointList.size();

        int i = findNextNotTaken(0);
        int j = findNextNotTaken(i + 1);
        int k = findNextNotTaken(j + 1);

        int cont = 0; // Счетчик итераций для предотвращения бесконечного цикла
        while (numPoints > 3) {
            TodoPoint iPoint = this.pointList.get(i);
            TodoPoint jPoint = this.pointList.get(j);
            TodoPoint kPoint = this.pointList.get(k);

            double ugolPrevApex = 0; // Инициализация угла при текущей вершине
            // Sums the angles at j already used by earlier triangles, so the law of cosines below
            // gets only what is left of j's interior angle. Vertices are matched by name, so point
            // names must be unique.
            for (TodoTriangulNewPoints tr : triangulPoints) {
                if (Objects.equals(tr.getA().getName(), jPoint.getName())) {
                    ugolPrevApex = ugolPrevApex + tr.getAb();
                }
                if (Objects.equals(tr.getB().getName(), jPoint.getName())) {
                    ugolPrevApex = ugolPrevApex + tr.getBc();
                }
                if (Objects.equals(tr.getC().getName(), jPoint.getName())) {
                    ugolPrevApex = ugolPrevApex + tr.getAc();
                }
            }
            double currentangle = jPoint.getUgol(); // Текущий угол из объекта точки
            if (jPoint.getUgol() != ugolPrevApex) {
                currentangle = jPoint.getUgol() - ugolPrevApex; // Корректировка угла
            }
            double ab = poiskA(iPoint.getNomer(), jPoint.getNomer()); // Поиск расстояния между i и j
            double bc = poiskA(jPoint.getNomer(), kPoint.getNomer()); // Поиск расстояния между j и k
            // Law of cosines from two sides and the angle between them; for example ab = 3, bc = 4
            // and 90 degrees give ac = 5.
            double ac = Math.sqrt(Math.pow(ab, 2)
                    + Math.pow(bc, 2) - 2 * ab * bc * Math.cos(Math.toRadians(currentangle))); // Вычисление третьей стороны треугольника
            // A length of 0 from poiskA means an unknown side and fails the strict triangle test,
            // since 0 + bc > bc is false, so that ear is skipped. Strict inequalities also reject
            // flat triangles. String.valueOf gives "NaN" exactly when ac is NaN.
            if (ab + bc > ac
                    && ab + ac > bc
                    && bc + ac > ab
                    && // условие точки слева
                    isLeft(pointList.get(i), pointList.get(j), pointList.get(k)) &&
                    canBuildTriangle(i, j, k) // проверка чтобы не заходил в другие треугольники
                    && ac != 0 && !Objects.equals(String.valueOf(ac), "NaN")) {
                // Named i then k without sorting, so either order of a name can occur; the name
                // lookups check both.
                TodoDiagonal diagonal2 = new TodoDiagonal(iPoint.getName() + kPoint.getName(), UUID.randomUUID().toString(), iPoint.getNomer(), kPoint.getNomer(), ac); // создаем обьект диагональ
                todoDiagonals.add(diagonal2); // добавляем ее в лист диагоналей
                triangulPoints.add(new TodoTriangulNewPoints(pointList.get(i), pointList.get(j), pointList.get(k), getArea(i, j, k), ugolA(i, j, k), ugolA(j, k, i), ugolA(k, i, j)));
                discardedPoints[j] = true; // помечаем точку как обработанную
                numPoints = numPoints - 1; // уменьшаем количество точек
                // i stays as the ear base, so consecutive ears fan out from one vertex until one
                // fails.
                j = k; // точка i остается, j сдвигается на k
                k = findNextNotTaken(k + 1); // ищем следующую неиспользованную точку для k

            } else {
                // On a rejected ear the whole window moves to the next untaken point, wrapping
                // past the end.
                i = i + 1; // переходим к следующей точке
                i = findNextNotTaken(i); // ищем следующую неиспользованную точку для i
                j = findNextNotTaken(i + 1); // ищем следующую неиспользованную точку для j
                k = findNextNotTaken(j + 1); // ищем следующую неиспользованную точку для k
            }

            // cont is checked before it grows, so the loop runs at most n² + 2 times; 5 points
            // allow 27 passes. Leaving here returns whatever diagonals were found so far.
            if (cont > pointList.size() * pointList.size()) {
                System.out.println("break------------------------------------------------------------------" + discardedPoints.length);
                // Прерывание цикла, если количество итераций превышает квадрат количества точек
                break;
            }
            cont++; // Увеличение счетчика итераций
        }
        return todoDiagonals; // Возвращение найденных диагоналей
    }

    /**
     * The same walk, but it appends to the given diagonal list, which is also the one returned,
     * and skips any diagonal whose name is already in it.
     */
    List<TodoDiagonal> newDiagonalList(List<TodoPoint> point, List<TodoDiagonal> todoDiagonal) {
        this.todoDiagonals = todoDiagonal; // Инициализация списка диагоналей
        this.pointList = point; // Установка новых точек
        int numPoints = point.size(); // Количество точек

        discardedPoints = new boolean[pointList.size()]; // Инициализация массива для отслеживания использованных точек
        List<TodoTriangulNewPoints> triangulPoints = new ArrayList<>(); // Список найденных треугольников
        int i = findNextNotTaken(0); // Находим первую неиспользованную точку
        int j = findNextNotTaken(i + 1); // Находим следующую неиспользованную точку
        int k = findNextNotTaken(j + 1); // Находим следующую неиспользованную точку после j

        int cont = 0; // Счетчик итераций для предотвращения бесконечного цикла
        while (numPoints > 3) {
            TodoPoint iPoint = pointList.get(i); // Получаем текущую точку i
            TodoPoint jPoint = pointList.get(j); // Получаем текущую точку j
            TodoPoint kPoint = pointList.get(k); // Получаем текущую точку k

            double ugolPrevApex = 0; // Инициализация угла при текущей вершине
            for (TodoTriangulNewPoints tr : triangulPoints) { // Проходим по всем найденным треугольникам
                if (Objects.equals(tr.getA().getName(), jPoint.getName())) { // Если текущая точка j совпадает с вершиной A треугольника
                    ugolPrevApex = ugolPrevApex + tr.getAb(); // Увеличиваем угол на value A B треугольника
                }
                if (Objects.equals(tr.getB().getName(), jPoint.getName())) { // Если текущая точка j совпадает с вершиной B треугольника
                    ugolPrevApex = ugolPrevApex + tr.getBc(); // Увеличиваем угол на value B C треугольника
                }
                if (Objects.equals(tr.getC().getName(), jPoint.getName())) { // Если текущая точка j совпадает с вершиной C треугольника
                    ugolPrevApex = ugolPrevApex + tr.getAc(); // Увеличиваем угол на value A C треугольника
                }
            }
            // This angle must lie strictly between 0 and 180 below, so reflex and straight
            // vertices are never clipped.
            double currentangle = jPoint.getUgol() - ugolPrevApex; // Текущий угол из объекта точки
            double ab = poiskA(iPoint.getNomer(), jPoint.getNomer()); // Поиск расстояния между i и j
            double bc = poiskA(jPoint.getNomer(), kPoint.getNomer()); // Поиск расстояния между j и k
            double ac = Math.sqrt(Math.pow(ab, 2) + Math.pow(bc, 2) - 2 * ab * bc
                    * Math.cos(Math.toRadians(currentangle))); // Вычисление третьей стороны треугольника

            // cd and ad are sides of the triangle k, next point, i. The check built from them
            // fails only when both are nonzero and cannot form a triangle with ac. For example cd
            // = 2, ad = 10, ac = 5 fails because 2 + 5 is not over 10. If either is 0, the check
            // passes.
            double cd = poiskA(kPoint.getNomer(), kPoint.getNomer()+1); // Поиск расстояния между k и следующей за ней точкой
            double ad = poiskA(iPoint.getNomer(), kPoint.getNomer()+1); // Поиск расстояния между i и точкой после k


            System.out.println("ABBBB        "+ab);
            System.out.println("BCCC        "+bc);
            System.out.println("СDDDDD        "+cd);
            System.out.println("ADDDDD        "+ad);

            // Дополнительный треугольник с точкой после k должен быть построим
            boolean warningPoint = !((cd != 0 && ad != 0) && (!(cd + ad > ac) || !(cd + ac > ad) || !(ad + ac > cd)));

            System.out.println("razmer        "+ac);
            System.out.println("dopTreug        "+ warningPoint);

            if ((isLeft(iPoint, jPoint, kPoint)
                    && canBuildTriangle(i, j, k))  // проверка чтобы не заходил в другие треугольники
                    && currentangle > 0 && currentangle < 180
                    && ac > 0.0
                    && !Objects.equals(String.valueOf(ac), "NaN")

                    && (ab + bc > ac
                    && bc + ac > ab
                    && ab + ac > bc)

                    && !discardedPoints[j] //Проверка использована ли точка
                    && warningPoint) {

                String nam;
                boolean ok = true;

                // The lower-numbered end goes first, so i–k and k–i give the same name and the
                // duplicate test below finds either.
                if (iPoint.getNomer() < kPoint.getNomer()) {
                    nam = iPoint.getName() + kPoint.getName();
                } else {
                    nam = kPoint.getName() + iPoint.getName();

                }

                    System.out.println("OKKKKK    nam    "+ nam);

                for (TodoDiagonal z : todoDiagonals) {
                    if (Objects.equals(z.getName(), nam)) {
                        ok = false;
                        break;
                    }
                }

                if (ok) {
                    TodoDiagonal diagonal2 = new TodoDiagonal(nam, UUID.randomUUID().toString(), iPoint.getNomer(), kPoint.getNomer(), ac);
                    todoDiagonals.add(diagonal2);
                    System.out.println("ADD     diagonal    "+ nam + "    "  + ac);
                }


                // The triangle and the discarded flag are recorded even when the name already
                // existed; the existing diagonal then supplies the ik length.
                triangulPoints.add(new TodoTriangulNewPoints(pointList.get(i), pointList.get(j), pointList.get(k), getArea(i, j, k), ugolA(i, j, k), ugolA(j, k, i), ugolA(k, i, j)));
                discardedPoints[j] = true; // Добавляем точку как обработанную

                j = k; // Точка i остается, j сдвигается на k
                k = findNextNotTaken(k + 1); // Ищем следующую неиспользованную точку
                numPoints = numPoints - 1; // Уменьшаем количество точек для обработки

            } else {
                i = i + 1; // переходим к следующей точке
                i = findNextNotTaken(i); // ищем следующую неиспользованную точку для i
                j = findNextNotTaken(i + 1); // ищем следующую неиспользованную точку для j
                k = findNextNotTaken(j + 1); // ищем следующую неиспользованную точку для k

            }
            if (cont > pointList.size() * pointList.size()) {
                // Прерывание цикла, если количество итераций превышает квадрат количества точек
                break;
            }
            cont++; // Увеличение счетчика итераций
        }
        return todoDiagonals;
    }

    /**
     * Like newDiagonalList, but it skips any window where j's or k's stored angle is 0 and also
     * checks the angles left at j and k.
     */
    public List<TodoDiagonal> newTreung(List<TodoPoint> point, List<TodoDiagonal> todoDiagonal) {
        this.pointList = point; // Устанавливаем список точек
        this.todoDiagonals = todoDiagonal; // Устанавливаем список диагоналей
        int numPoints = point.size(); // Получаем количество точек

        discardedPoints = new boolean[pointList.size()]; // Инициализация массива для отслеживания отброшенных точек
        List<TodoTriangulNewPoints> triangulPoints = new ArrayList<>(); // Список для хранения треугольников

        int i = findNextNotTaken(0); // Находим первую неиспользованную точку
        int j = findNextNotTaken(i + 1); // Находим следующую неиспользованную точку для j
        int k = findNextNotTaken(j + 1); // Находим следующую неиспользованную точку для k

        int cont = 0; // Счетчик итераций
        while (numPoints > 3) { // Пока количество точек больше 3
            TodoPoint iPoint = pointList.get(i); // Получаем текущую точку i
            TodoPoint jPoint = pointList.get(j); // Получаем текущую точку j
            TodoPoint kPoint = pointList.get(k); // Получаем текущую точку k

            double ugolPrevApex = 0.0; // Переменная для хранения вычисленного угла
            for (TodoTriangulNewPoints tr : triangulPoints) { // Перебираем треугольники
                if (Objects.equals(tr.getA().getName(), jPoint.getName())) { // Если А равно j
                    ugolPrevApex = ugolPrevApex + tr.getAb(); // Добавляем угол A B к предыдущему
                }
                if (Objects.equals(tr.getB().getName(), jPoint.getName())) { // Если B равно j
                    ugolPrevApex = ugolPrevApex + tr.getBc(); // Добавляем угол B C к предыдущему
                }
                if (Objects.equals(tr.getC().getName(), jPoint.getName())) { // Если C равно j
                    ugolPrevApex = ugolPrevApex + tr.getAc(); // Добавляем угол A C к предыдущему
                }
            }
            double currentangle = jPoint.getUgol(); // Получаем текущий угол
            double angle2 = kPoint.getUgol(); // Получаем угол для точки k

            if (currentangle != 0 && angle2 != 0) { // Если оба угла не равны 0
                if (currentangle != ugolPrevApex) { // Если текущий угол не равен вычисленному
                    currentangle = currentangle - ugolPrevApex; // Вычитаем
                }
                double ab = poiskA(iPoint.getNomer(), jPoint.getNomer()); // Получаем расстояние между точками i и j
                double bc = poiskA(jPoint.getNomer(), kPoint.getNomer()); // Получаем расстояние между точками j и k
                double ac = Math.sqrt(Math.pow(ab, 2) + Math.pow(bc, 2) // Вычисляем расстояние AC
                        - 2 * ab * bc * Math.cos(Math.toRadians(currentangle)));

                // acos in ugolB folds any angle into 0..180. For a reflex j, say 270 recomputed as
                // 90, this difference is 180 and fails angle < 1.
                double angle = currentangle - ugolB(ab, bc, ac); // Получаем угол A
                // This is what k keeps after the ear: k's full stored angle, not reduced by
                // earlier triangles, minus the triangle's angle at k. It must exceed 1 degree.
                double angle1 = angle2 - ugolB(bc, ac, ab); // Получаем угол C

                if (ac != 0
                        && !Objects.equals(String.valueOf(ac), "NaN")
                        && ab + bc > ac
                        && bc + ac > ab
                        && ab + ac > bc
                        && isLeft(pointList.get(i), pointList.get(j), pointList.get(k)) // Проверка точки слева
                        && canBuildTriangle(i, j, k) // Проверка возможности построения треугольника
                        && angle < 1 && angle1 > 1) { // Проверка углов

                    boolean noOne = false; // Флаг для проверки существования диагонали
                    // Names are checked in both orders because names in the given list may have
                    // either end first.
                    for (TodoDiagonal f : todoDiagonals) { // Проверяем все диагонали
                        if (Objects.equals(f.getName(), iPoint.getName() + kPoint.getName())
                                || Objects.equals(f.getName(), kPoint.getName() + iPoint.getName())) {
                            noOne = true; // Если найдена, устанавливаем флаг
                            break;
                        }
                    }
                    if (!noOne) { // Если диагональ не найдена
                        String nam; // Переменная для названия диагонали
                        if (iPoint.getNomer() < kPoint.getNomer()) { // Если номер i меньше номера k
                            nam = iPoint.getName() + kPoint.getName(); // Создаем имя диагонали
                        } else {
                            nam = kPoint.getName() + iPoint.getName(); // Создаем имя диагонали в обратном порядке
                        }
                        TodoDiagonal diagonal2 = new TodoDiagonal(nam, UUID.randomUUID().toString(), iPoint.getNomer(), kPoint.getNomer(), ac); // Создаем диагональ
                        todoDiagonals.add(diagonal2); // Добавляем диагональ в список
                    }
                    // The triangle and the discarded flag are recorded even when the diagonal
                    // already existed; the existing diagonal then supplies the ik length.
                    triangulPoints.add(new TodoTriangulNewPoints(pointList.get(i), pointList.get(j), pointList.get(k), getArea(i, j, k), ugolA(i, j, k), ugolA(j, k, i), ugolA(k, i, j))); // Добавляем треугольник
                    discardedPoints[j] = true; // Помечаем точку j как отброшенную

                    j = k; // Точка i остается, j сдвигается на k
                    k = findNextNotTaken(k + 1); // Находим следующую неиспользованную точку для k
                    numPoints = numPoints - 1; // Уменьшаем количество точек
                } else {
                    i = i + 1; // Увеличиваем i
                    i = findNextNotTaken(i); // Находим следующую неиспользованную точку для i
                    j = findNextNotTaken(i + 1); // Находим следующую неиспользованную точку для j
                    k = findNextNotTaken(j + 1); // Находим следующую неиспользованную точку для k
                }
            } else {
                i = i + 1; // Увеличиваем i
                i = findNextNotTaken(i); // Находим следующую неиспользованную точку для i
                j = findNextNotTaken(i + 1); // Находим следующую неиспользованную точку для j
                k = findNextNotTaken(j + 1); // Находим следующую неиспользованную точку для k
            }

            if (cont > pointList.size() * pointList.size()) { // Проверка на зацикливание
                break;
            }
            cont++; // Увеличиваем счетчик итераций
        }
        return todoDiagonals; // Возвращаем итоговые диагонали
    }

    //получение угла B по теореме косинусов
    private double ugolB(double a, double b, double c) {
        // Angle in degrees between sides a and b, opposite c; 3, 4, 5 gives 90. A zero a or b
        // gives NaN.
        return Math.toDegrees(Math.acos((Math.pow(a, 2) + Math.pow(b, 2) - Math.pow(c, 2)) / (a * 2 * b))); // Угол B
    }

    /**
     * Angle at point i in triangle i, j, k, from side lengths found by name. Diagonals are read
     * after point lines, so a nonzero diagonal length wins. A missing AB or AC stays 0 and the
     * result is NaN.
     */
    private double ugolA(int i, int j, int k) {
        double d = 0;
        String nameA = pointList.get(i).getName(); // Получение имени точки A
        String nameB = pointList.get(j).getName(); // Получение имени точки B
        String nameC = pointList.get(k).getName(); // Получение имени точки C

        double razmerAB = 0.0; // Размер AB
        double razmerBC = 0.0; // Размер BC
        double razmerAC = 0.0; // Размер AC

        // A side matches by the concatenated names of its two points in either order; only nonzero
        // lengths count.
        for (TodoPoint p : pointList) { // Проход по всем точкам
            // Проверка размеров для AB
            if (Objects.equals(p.getNameLines(), nameA + nameB) && p.getRazmer() != 0
                    || Objects.equals(p.getNameLines(), nameB + nameA) && p.getRazmer() != 0) { // Если есть размер
                razmerAB = p.getRazmer(); // Получение размера AB
            }
            if (Objects.equals(p.getNameLines(), nameB + nameC) && p.getRazmer() != 0
                    || Objects.equals(p.getNameLines(), nameC + nameB) && p.getRazmer() != 0) { // Если есть размер
                razmerBC = p.getRazmer(); // Получение размера BC
            }
            if (Objects.equals(p.getNameLines(), nameC + nameA) && p.getRazmer() != 0
                    || Objects.equals(p.getNameLines(), nameA + nameC) && p.getRazmer() != 0) { // Если есть размер
                razmerAC = p.getRazmer(); // Получение размера AC
            }
        }

        for (TodoDiagonal h : todoDiagonals) { // Проход по всем диагоналям
            if ((Objects.equals(nameA + nameB, h.getName())
                    || Objects.equals(nameB + nameA, h.getName())) && h.getRazmer() != 0) { // Если есть размер
                razmerAB = h.getRazmer(); // Получение размера AB из диагонали
            }
            if ((Objects.equals(nameB + nameC, h.getName())
                    || Objects.equals(nameC + nameB, h.getName())) && h.getRazmer() != 0) { // Если есть размер
                razmerBC = h.getRazmer(); // Получение размера BC из диагонали
            }
            if ((Objects.equals(nameA + nameC, h.getName())
                    || Objects.equals(nameC + nameA, h.getName())) && h.getRazmer() != 0) { // Если есть размер
                razmerAC = h.getRazmer(); // Получение размера AC из диагонали
            }
        }

        d = Math.toDegrees(Math.acos((Math.pow(razmerAB, 2) + Math.pow(razmerAC, 2) - Math.pow(razmerBC, 2)) / (razmerAB * 2 * razmerAC))); // Вычисление угла A
        return d; // Возвращение угла A
    }

    /**
     * Heron's formula over the same name lookup, divided by 10000. For sides 300, 400, 500: p =
     * 600, area = √(600·300·200·100) = 60000, returned as 6. Sides that break the triangle
     * inequality give NaN.
     */
    private double getArea(int i, int j, int k) {

        TodoPoint iPoint = pointList.get(i); // Получение точки A
        String nam1 = iPoint.getName(); // Имя точки A
        TodoPoint jPoint = pointList.get(j); // Получение точки B
        String nam2 = jPoint.getName(); // Имя точки B
        TodoPoint kPoint = pointList.get(k); // Получение точки C
        String nam3 = kPoint.getName(); // Имя точки C

        double razmerek1 = 0.0; // Размер стороны AB
        double razmerek2 = 0.0; // Размер стороны BC
        double razmerek3 = 0.0; // Размер стороны AC

        for (TodoPoint p : pointList) { // Проход по всем точкам
            // Проверка размеров для AB
            if (Objects.equals(p.getNameLines(), nam1 + nam2)
                    || Objects.equals(p.getNameLines(), nam2 + nam1)) { // Если есть размер
                if (p.getRazmer() != 0) { // Если размер не равен 0
                    razmerek1 = p.getRazmer(); // Получение размера AB
                }
            }
            // Проверка размеров для BC
            if (Objects.equals(p.getNameLines(), nam2 + nam3)
                    || Objects.equals(p.getNameLines(), nam3 + nam2)) { // Если есть размер
                if (p.getRazmer() != 0) { // Если размер не равен 0
                    razmerek2 = p.getRazmer(); // Получение размера BC
                }
            }
            // Проверка размеров для AC
            if (Objects.equals(p.getNameLines(), nam3 + nam1)
                    || Objects.equals(p.getNameLines(), nam1 + nam3)) { // Если есть размер
                if (p.getRazmer() != 0) { // Если размер не равен 0
                    razmerek3 = p.getRazmer(); // Получение размера AC
                }
            }
        }

        for (TodoDiagonal h : todoDiagonals) { // Проход по всем диагоналям
            // Проверка размеров для AB
            if (Objects.equals(nam1 + nam2, h.getName())
                    || Objects.equals(nam2 + nam1, h.getName())) { // Если есть размер
                if (h.getRazmer() != 0) { // Если размер не равен 0
                    razmerek1 = h.getRazmer(); // Получение размера AB
                }
            }
            // Проверка размеров для BC
            if (Objects.equals(nam2 + nam3, h.getName())
                    || Objects.equals(nam3 + nam2, h.getName())) { // Если есть размер
                if (h.getRazmer() != 0) { // Если размер не равен 0
                    razmerek2 = h.getRazmer(); // Получение размера BC
                }
            }
            // Проверка размеров для AC
            if (Objects.equals(nam3 + nam1, h.getName())
                    || Objects.equals(nam1 + nam3, h.getName())) { // Если есть размер
                if (h.getRazmer() != 0) { // Если размер не равен 0
                    razmerek3 = h.getRazmer(); // Получение размера AC
                }
            }
        }

        double p = (razmerek1 + razmerek2 + razmerek3) / 2; // Полупериметр треугольника
        double area = Math.sqrt((p - razmerek1) * p * (p - razmerek2) * (p - razmerek3)); // Площадь треугольника
        return area / 10000; // Возвращаем площадь в нужных единицах
    }

    /**
     * Length between two points by number: a stored diagonal first, then an outline side. This
     * assumes numbers run 1..size in list order, since number n is read at index n − 1. A result
     * of 0 means unknown.
     */
    private double poiskA(int nomer1, int nomer2) {
        for (TodoDiagonal z : todoDiagonals) {
            if (z.getOne() == nomer1 && z.getTwu() == nomer2 ||
                    z.getOne() == nomer2 && z.getTwu() == nomer1) {
                return z.getRazmer();
            }
        }

        int t = nomer2 - nomer1;
        // Neighbouring numbers use the length stored on the point at nomer1.
        if (t == 1 || t == -1) {
            return pointList.get(nomer1 - 1).getRazmer();
        }

        // First and last points are neighbours too, closing the outline.
        if (nomer1 == 1 && nomer2 == pointList.size() ||
                nomer2 == 1 && nomer1 == pointList.size()) {
            return pointList.get(nomer1 - 1).getRazmer();
        }

        return 0;
    }

    /**
     * Index of the first untaken point at or after start, wrapping around; size 5 with start 7
     * begins at 2. Returns −1 when every point is taken. An empty list throws ArithmeticException
     * from the modulo.
     */
    private int findNextNotTaken(int start) {
        // Убедимся, что индекс не выходит за пределы массива
        int index = start % pointList.size(); // Используем модульную арифметику для замкнутого массива
        if (!discardedPoints[index]) { // Проверяем, не использована ли точка
            return index; // Возвращаем индекс неиспользованной точки
        }

        for (int i = (index + 1) % pointList.size(); i != index; i++, i = i % pointList.size()) { // Проходим по массиву
            if (!discardedPoints[i]) { // Если точка не использована
                return i; // Возвращаем индекс неиспользованной точки
            }
        }
        return -1; // Если все точки использованы возвращаем -1
    }

    // Точка c лежит слева от направления a -> b
    private boolean isLeft(TodoPoint a, TodoPoint b, TodoPoint c) {
        // Sign of the cross product of a→b and a→c. For a(0,0), b(1,0), c(0,1) it is 1, so the
        // result is true. Collinear points give 0 and false.
        return (((b.getX() - a.getX()) * (c.getY() - a.getY()) - (b.getY() - a.getY()) * (c.getX() - a.getX())) > 0);
    }

    /**
     * Every point other than the three corners is tested, discarded ones included. A point on an
     * edge counts as inside and blocks the ear.
     */
    private boolean canBuildTriangle(int indexlineA, int indexlineB, int indexlineC) {
        int n = pointList.size(); // Получаем количество точек
        for (int i = 0; i < n; i++) { // Проходим по всем точкам
            if (i != indexlineA && i != indexlineB && i != indexlineC) { // Если точка не является одной из вершин треугольника
                if (isPointInside(pointList.get(indexlineA), pointList.get(indexlineB), pointList.get(indexlineC), pointList.get(i))) {
                    // Если точка внутри треугольника
                    return false; // Невозможно построить треугольник
                }
            }
        }
        return true; // Можно построить треугольник
    }

    /**
     * The three signs tell which side of each edge the point lies on; all of one sign means
     * inside. Zeros count for both signs, so points on edges or vertices are inside.
     */
    private boolean isPointInside(TodoPoint point1, TodoPoint point2, TodoPoint point3, TodoPoint pointInput) {
        // Вычисляем знаки для проверки позиции точки относительно треугольника
        float sign1 = (point1.getX() - pointInput.getX()) * (point2.getY() - point1.getY()) -
                (point2.getX() - point1.getX()) * (point1.getY() - pointInput.getY());
        float sign2 = (point2.getX() - pointInput.getX()) * (point3.getY() - point2.getY()) -
                (point3.getX() - point2.getX()) * (point2.getY() - pointInput.getY());
        float sign3 = (point3.getX() - pointInput.getX()) * (point1.getY() - point3.getY()) -
                (point1.getX() - point3.getX()) * (point3.getY() - pointInput.getY());

        // Проверяем, находится ли точка внутри треугольника
        return (sign1 >= 0 && sign2 >= 0 && sign3 >= 0) || (sign1 <= 0 && sign2 <= 0 && sign3 <= 0);
    }

}

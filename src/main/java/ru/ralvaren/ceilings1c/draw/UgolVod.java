package ru.ralvaren.ceilings1c.draw;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

import ru.ralvaren.ceilings1c.todo.TodoCeilings;

class UgolVod {

    private String ugolName(int index, List<TodoPoint> todoPointList) {
        // Neighbours wrap around the list. In A,B,C,D, index 0 gives "BD", while index 1 and index
        // 3 both give "AC"; an index outside the list gives "".
        if (index == 0) {
            return todoPointList.get(1).getName() + todoPointList.get(todoPointList.size() - 1).getName();
        } else if (index == todoPointList.size() - 1) {
            return todoPointList.get(0).getName() + todoPointList.get(index - 1).getName();
        } else {
            int i = 1;
            while (i < todoPointList.size() - 1) {
                if (i == index) {
                    return todoPointList.get(i - 1).getName() + todoPointList.get(i + 1).getName();
                }
                i++;
            }
        }
        return "";
    }

    private int ugOne(int index, List<TodoPoint> todoPointList) {
        // Number of the preceding corner, wrapping to the list size for index 0. Callers subtract
        // 1 to index the list, so point numbers must be 1-based positions.
        if (index == 0) {
            return todoPointList.size();
        }
        return todoPointList.get(index - 1).getNomer();
    }

    private int ugolTwu(int index, List<TodoPoint> todoPointList){
        // Number of the following corner: 1 for the last index, otherwise this point's number plus
        // 1.
        if (index == todoPointList.size() - 1) {
            return 1;
        }
        return todoPointList.get(index).getNomer() + 1;
    }

    TodoDiagonal ugolPoints(int index, List<TodoPoint> todoPointList, List<TodoDiagonal> todoDiagonalList) {
        TodoDiagonal todoDiagonal;
        String diagonalName = ugolName(index, todoPointList);

        for (TodoDiagonal todoDiagonal1 : todoDiagonalList) {
            if (Objects.equals(todoDiagonal1.getName(), diagonalName)) {
                return todoDiagonal1;
            }
        }

        int indexPointOne = ugOne(index, todoPointList);
        int indexPointTwo = ugolTwu(index, todoPointList);

        if (!Objects.equals(diagonalName, "")) {
            todoDiagonal = new TodoDiagonal(diagonalName, UUID.randomUUID().toString(), indexPointOne, indexPointTwo, 0.0);
            if (isLeft(todoPointList.get(indexPointOne - 1),
                    todoPointList.get(index),
                    todoPointList.get(indexPointTwo - 1))) {
                todoDiagonalList.add(todoDiagonal);
            }
            return todoDiagonal;
        }
        return null;
    }

    TodoDiagonal ugolPoints(int index, TodoCeilings item){
        List<TodoPoint> todoPointList = item.getTodoPointList();
        List<TodoDiagonal> todoDiagonalList = item.getTodoDiagonalList();
        TodoDiagonal todoDiagonal;
        String diagonalName = ugolName(index, todoPointList);

        for (TodoDiagonal todoDiagonal1 : todoDiagonalList) {
            if (Objects.equals(todoDiagonal1.getName(), diagonalName)) {
                return todoDiagonal1;
            }
        }

        int indexPointOne = ugOne(index, todoPointList);
        int indexPointTwo = ugolTwu(index, todoPointList);

        if (!Objects.equals(diagonalName, "")) {
            todoDiagonal = new TodoDiagonal(diagonalName, UUID.randomUUID().toString(), indexPointOne, indexPointTwo, 0.0);
            if (isLeft(todoPointList.get(indexPointOne - 1),
                    todoPointList.get(index),
                    todoPointList.get(indexPointTwo - 1))) {
                todoDiagonalList.add(todoDiagonal);
            }
            return todoDiagonal;
        }
        return null;
    }

    private boolean isLeft(TodoPoint a, TodoPoint b, TodoPoint c) {
        // Sign of the cross product (b−a)×(c−a). For example, a (0,0), b (10,0) and c (0,10) give
        // 100 > 0, while collinear points give 0 and so false.
        return ((b.getX() - a.getX()) * (c.getY() - a.getY())
                - (b.getY() - a.getY()) * (c.getX() - a.getX())) > 0;
    }
}

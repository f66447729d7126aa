/*
 * Finds the diagonal between points one and two by name in either order, or appends a new one to
 * the caller's list and returns it.
 */
package ru.ralvaren.ceilings1c.draw;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

class DiagonalVod {
    public TodoDiagonal diagonal(int one, int two, String Oneid, String Twuid, List<TodoDiagonal> diagonals) {
        String diagonal = null;
        String diagonal1 = null;
        TodoDiagonal diagonalTwu = null;
        if (one != 0 && two != 0) {
            // The lower number's id goes first, and the numbers are swapped to match; e.g. one 5,
            // two 2 with ids E and B give BE, one 2, two 5.
            if (one < two) {
                diagonal = Oneid + Twuid;
                diagonal1 = Twuid + Oneid;
            }
            if (one > two) {
                diagonal = Twuid + Oneid;
                diagonal1 = Oneid + Twuid;
                int m = one;
                one = two;
                two = m;
            }
            for (int i = 0; i < diagonals.size(); i++) {
                if (diagonal != null && (Objects.equals(diagonals.get(i).getName(), diagonal) || Objects.equals(diagonals.get(i).getName(), diagonal1))) {
                    diagonalTwu = diagonals.get(i);
                    break;
                }
            }
        }
        // If either number is 0 or both are equal, no name is built and a diagonal with a null
        // name is added.
        if (diagonalTwu == null) {
            diagonalTwu = new TodoDiagonal(diagonal, UUID.randomUUID().toString(), one, two, 0);
            diagonals.add(diagonalTwu);
        }
        return diagonalTwu;
    }
}

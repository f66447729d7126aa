/*
 * Checks the amount-in-words texts: Inwords always writes roubles and kopecks with Russian number
 * and case agreement, while InwordsNew appends whatever currency text it is given.
 */
package ru.ralvaren.ceilings1c.rashet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The amount in words that the contract and estimate texts print. */
public class InwordsTest {

    @Test
    public void roublesAndKopecks() {
        // Zero still gets the kopecks written as two digits.
        assertEquals("Ноль рублей 00 копеек", Inwords.inwords(0));
        // 21.01 takes the singular "рубль" and "копейка" after a final one.
        assertEquals("Двадцать один рубль 01 копейка", Inwords.inwords(21.01));
        assertEquals("Двенадцать рублей 50 копеек", Inwords.inwords(12.5));
        assertEquals("Одна тысяча пятьсот рублей 00 копеек", Inwords.inwords(1500));
        // 2342 takes "рубля" after a final two, and thousands are feminine ("Две тысячи").
        assertEquals("Две тысячи триста сорок два рубля 00 копеек", Inwords.inwords(2342));
        assertEquals("Сто одиннадцать тысяч рублей 00 копеек", Inwords.inwords(111000));
    }

    @Test
    public void anyCurrency() {
        // The currency text is inserted as given, and the fraction follows as two digits with no
        // word after it.
        assertEquals("Одна тысяча пятьсот USD 00", InwordsNew.inwords(1500, "USD"));
        assertEquals("Четырнадцать € 25", InwordsNew.inwords(14.25, "€"));
    }
}

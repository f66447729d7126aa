package ru.ralvaren.ceilings1c.rashet;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Amount in roubles written out in Russian words, as the contract and estimate texts print it. The
 * kopecks stay as two digits: 1500 gives "Одна тысяча пятьсот рублей 00 копеек", 21.5 gives
 * "Двадцать один рубль 50 копеек". The units are part of the result, so callers add nothing after
 * it.
 */
public class Inwords {

    private static final String[] EDINICI = {"", "один", "два", "три", "четыре", "пять", "шесть", "семь", "восемь", "девять"};
    private static final String[] EDINICI_G = {"", "одна", "две", "три", "четыре", "пять", "шесть", "семь", "восемь", "девять"};
    private static final String[] DESYAT = {"десять", "одиннадцать", "двенадцать", "тринадцать", "четырнадцать", "пятнадцать",
            "шестнадцать", "семнадцать", "восемнадцать", "девятнадцать"};
    private static final String[] DESYATKI = {"", "", "двадцать", "тридцать", "сорок", "пятьдесят", "шестьдесят", "семьдесят",
            "восемьдесят", "девяносто"};
    private static final String[] SOTNI = {"", "сто", "двести", "триста", "четыреста", "пятьсот", "шестьсот", "семьсот",
            "восемьсот", "девятьсот"};
    /**
     * Forms for one, for two to four and for five and more of each power of a thousand, starting
     * with the thousands. Only the thousands are feminine.
     */
    private static final String[][] RAZRYADI = {
            {"тысяча", "тысячи", "тысяч"},
            {"миллион", "миллиона", "миллионов"},
            {"миллиард", "миллиарда", "миллиардов"},
            {"триллион", "триллиона", "триллионов"}};

    /**
     * Largest whole amount that can be written out: 999 триллионов and so on.
     */
    private static final long MAX = 999_999_999_999_999L;

    /**
     * The amount is rounded to kopecks first. A negative amount starts with "Минус"; NaN and
     * infinity give an empty string, and an amount beyond the trillions is given in digits.
     */
    public static String inwords(double sum) {
        if (Double.isNaN(sum) || Double.isInfinite(sum)) {
            return "";
        }
        BigDecimal summa = okruglit(sum);
        if (summa.abs().compareTo(BigDecimal.valueOf(MAX)) > 0) {
            return summa.toPlainString() + " руб.";
        }
        long kopeiki = summa.abs().movePointRight(2).longValue();
        long rubli = kopeiki / 100;
        int kop = (int) (kopeiki % 100);

        StringBuilder sb = new StringBuilder();
        if (summa.signum() < 0) {
            sb.append("минус ");
        }
        sb.append(slova(rubli, false)).append(' ')
                .append(forma(rubli, "рубль", "рубля", "рублей")).append(' ')
                .append(kop < 10 ? "0" + kop : String.valueOf(kop)).append(' ')
                .append(forma(kop, "копейка", "копейки", "копеек"));
        return sPropisnoi(sb.toString());
    }

    /**
     * Rounds half up to two decimals. Double.toString gives the shortest decimal form, so 0.285
     * becomes 0.29 and not 0.28.
     */
    static BigDecimal okruglit(double sum) {
        return new BigDecimal(Double.toString(sum)).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Whole number in words, "ноль" for 0. female picks "одна"/"две" for the last group, as needed
     * before a feminine unit.
     */
    static String slova(long n, boolean female) {
        if (n == 0) {
            return "ноль";
        }
        StringBuilder sb = new StringBuilder();
        long delitel = 1_000_000_000_000L;
        for (int r = RAZRYADI.length; r >= 0; r--) {
            int gruppa = (int) (n / delitel % 1000);
            if (gruppa != 0) {
                // Группа тысяч женского рода: "одна тысяча", "две тысячи".
                boolean g = r == 0 ? female : r == 1;
                troika(sb, gruppa, g);
                if (r > 0) {
                    String[] f = RAZRYADI[r - 1];
                    sb.append(forma(gruppa, f[0], f[1], f[2])).append(' ');
                }
            }
            delitel /= 1000;
        }
        return sb.toString().trim();
    }

    /**
     * Appends the words of 1..999 followed by a space.
     */
    private static void troika(StringBuilder sb, int n, boolean female) {
        int s = n / 100;
        int d = n % 100 / 10;
        int e = n % 10;
        if (s > 0) {
            sb.append(SOTNI[s]).append(' ');
        }
        if (d == 1) {
            sb.append(DESYAT[e]).append(' ');
            return;
        }
        if (d > 1) {
            sb.append(DESYATKI[d]).append(' ');
        }
        if (e > 0) {
            sb.append(female ? EDINICI_G[e] : EDINICI[e]).append(' ');
        }
    }

    /**
     * Picks the form of a unit for the number n: 1, 21, 101 take one; 2-4, 22-24 take two; 0, 5-20,
     * 25-30 take many.
     */
    static String forma(long n, String one, String two, String many) {
        long n100 = n % 100;
        long n10 = n % 10;
        if (n100 >= 11 && n100 <= 19) {
            return many;
        }
        if (n10 == 1) {
            return one;
        }
        if (n10 >= 2 && n10 <= 4) {
            return two;
        }
        return many;
    }

    static String sPropisnoi(String s) {
        if (s.isEmpty()) {
            return s;
        }
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}

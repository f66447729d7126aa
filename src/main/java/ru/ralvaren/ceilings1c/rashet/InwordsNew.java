package ru.ralvaren.ceilings1c.rashet;

import java.math.BigDecimal;

/**
 * Amount in Russian words for any currency. The currency the user typed ("$", "тг", "€" ...) cannot
 * be declined, so it follows the whole part as given and the fraction follows in digits: 1500 with
 * "USD" gives "Одна тысяча пятьсот USD 00". For roubles use Inwords.
 */
public class InwordsNew {

    /**
     * The amount is rounded to two decimals first. A negative amount starts with "Минус"; NaN and
     * infinity give an empty string. A null or blank valuta is left out.
     */
    public static String inwords(double sum, String valuta) {
        if (Double.isNaN(sum) || Double.isInfinite(sum)) {
            return "";
        }
        String val = valuta == null ? "" : valuta.trim();
        BigDecimal summa = Inwords.okruglit(sum);
        StringBuilder sb = new StringBuilder();
        if (summa.abs().compareTo(BigDecimal.valueOf(999_999_999_999_999L)) > 0) {
            sb.append(summa.toPlainString());
            if (!val.isEmpty()) {
                sb.append(' ').append(val);
            }
            return sb.toString();
        }
        long sotie = summa.abs().movePointRight(2).longValue();
        long cel = sotie / 100;
        int drob = (int) (sotie % 100);

        if (summa.signum() < 0) {
            sb.append("минус ");
        }
        sb.append(Inwords.slova(cel, false)).append(' ');
        if (!val.isEmpty()) {
            sb.append(val).append(' ');
        }
        sb.append(drob < 10 ? "0" + drob : String.valueOf(drob));
        return Inwords.sPropisnoi(sb.toString());
    }
}

package DalriDor.App.chinesetime;

/**
 * Spells the time in Brazilian Portuguese. It reads like European Portuguese except for the teens
 * (dezesseis, dezessete, dezenove, quatorze), "três e quinze" for a quarter past, and counting
 * down to the next hour with "para": "quinze para as quatro", "dez para a uma".
 */
public class BrazilianPortugueseFormat extends EuropeanPortugueseFormat {

    @Override
    protected String belowTwenty(int number) {
        switch (number) {
        case 14: return "quatorze";
        case 16: return "dezesseis";
        case 17: return "dezessete";
        case 19: return "dezenove";
        default: return super.belowTwenty(number);
        }
    }

    @Override
    protected String quarterPast() {
        return "quinze";
    }

    /**
     * Counts down to the next hour with the article that fits it: "para as quatro", "para a uma",
     * "para a meia-noite", "para o meio-dia".
     */
    @Override
    protected String minutesTo(int minutes, String nextHour) {
        String article;
        if (nextHour.equals("meio-dia")) {
            article = "o ";
        } else if (nextHour.equals("uma") || nextHour.equals("meia-noite")) {
            article = "a ";
        } else {
            article = "as ";
        }
        return spelledNumber(minutes, false) + " para " + article + nextHour;
    }
}

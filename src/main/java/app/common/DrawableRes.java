/*
 * Mirrors the drawable ids of the generated R class as public static final ints, so other code can
 * name each image through this one class. Every field is a plain copy of its R.drawable
 * counterpart, set when the class initialises. The class has no logic and holds no state beyond
 * these values.
 */
package app.common;

public final class DrawableRes {

    /**
     * Ids from the R class that the build generates for this package.
     */
    public static final int crosswords = R.drawable.crosswords;
    /**
     * The icon_ ids stand apart from the families below, and their three names match the three
     * store strings in StringRes.
     */
    public static final int icon_amazon = R.drawable.icon_amazon;
    public static final int icon_google_play = R.drawable.icon_google_play;
    public static final int icon_opera = R.drawable.icon_opera;
    /**
     * The image_, preview_ and qr_ families share suffixes, so a suffix such as bmi names three
     * drawables. Not every suffix has all three: amazeng, browser, crosswords and pressione have
     * no preview_ id, while network and pentola have only a preview_ id.
     */
    public static final int image_amazeng = R.drawable.image_amazeng;
    public static final int image_bmi = R.drawable.image_bmi;
    public static final int image_briscola = R.drawable.image_briscola;
    public static final int image_browser = R.drawable.image_browser;
    public static final int image_checkers = R.drawable.image_checkers;
    public static final int image_contractions = R.drawable.image_contractions;
    public static final int image_crosswords = R.drawable.image_crosswords;
    public static final int image_fifteen = R.drawable.image_fifteen;
    public static final int image_freecell = R.drawable.image_freecell;
    public static final int image_memory = R.drawable.image_memory;
    public static final int image_mines = R.drawable.image_mines;
    public static final int image_pressione = R.drawable.image_pressione;
    public static final int image_scopa = R.drawable.image_scopa;
    public static final int image_scopa15 = R.drawable.image_scopa15;
    public static final int image_spider = R.drawable.image_spider;
    public static final int image_sudoku = R.drawable.image_sudoku;
    public static final int image_tictactoe = R.drawable.image_tictactoe;
    public static final int image_weight = R.drawable.image_weight;
    /**
     * Like crosswords, this is a bare name with no prefix; both sit among the families only
     * because the fields are kept in alphabetical order.
     */
    public static final int mazes = R.drawable.mazes;
    public static final int preview_bmi = R.drawable.preview_bmi;
    public static final int preview_briscola = R.drawable.preview_briscola;
    public static final int preview_checkers = R.drawable.preview_checkers;
    public static final int preview_contractions = R.drawable.preview_contractions;
    public static final int preview_fifteen = R.drawable.preview_fifteen;
    public static final int preview_freecell = R.drawable.preview_freecell;
    public static final int preview_memory = R.drawable.preview_memory;
    public static final int preview_mines = R.drawable.preview_mines;
    public static final int preview_network = R.drawable.preview_network;
    public static final int preview_pentola = R.drawable.preview_pentola;
    public static final int preview_scopa = R.drawable.preview_scopa;
    public static final int preview_scopa15 = R.drawable.preview_scopa15;
    public static final int preview_spider = R.drawable.preview_spider;
    public static final int preview_sudoku = R.drawable.preview_sudoku;
    public static final int preview_tictactoe = R.drawable.preview_tictactoe;
    public static final int preview_weight = R.drawable.preview_weight;
    /**
     * A new drawable needs its own line here, in the same alphabetical place; an id left out can
     * still be reached through R.drawable but not through this class.
     */
    public static final int qr_amazeng = R.drawable.qr_amazeng;
    public static final int qr_bmi = R.drawable.qr_bmi;
    public static final int qr_briscola = R.drawable.qr_briscola;
    public static final int qr_browser = R.drawable.qr_browser;
    public static final int qr_checkers = R.drawable.qr_checkers;
    public static final int qr_contractions = R.drawable.qr_contractions;
    public static final int qr_crosswords = R.drawable.qr_crosswords;
    public static final int qr_fifteen = R.drawable.qr_fifteen;
    public static final int qr_freecell = R.drawable.qr_freecell;
    public static final int qr_memory = R.drawable.qr_memory;
    public static final int qr_mines = R.drawable.qr_mines;
    public static final int qr_pressione = R.drawable.qr_pressione;
    public static final int qr_scopa = R.drawable.qr_scopa;
    public static final int qr_scopa15 = R.drawable.qr_scopa15;
    public static final int qr_spider = R.drawable.qr_spider;
    public static final int qr_sudoku = R.drawable.qr_sudoku;
    public static final int qr_tictactoe = R.drawable.qr_tictactoe;
    public static final int qr_weight = R.drawable.qr_weight;
}

package app.common;

public final class XmlRes {

    /**
     * AppCatalog parses Main first, then Extra, which can amend Main's apps.
     */
    public static final int xmlCatalogExtra = 2131886080;
    public static final int xmlCatalogMain = 2131886081;
}

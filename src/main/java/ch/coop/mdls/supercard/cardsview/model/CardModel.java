/*
 * Mutable holder of one card's texts, code image, club logo names, layout kind and text styles,
 * filled through setters and read by the card views. SingleCardView keeps the bound model and
 * reads from it the title, the layout version that sizes the code area, and the Base64 image that
 * it decodes into a bitmap. The two layout fields start as Barcode and Card, and every other field
 * stays null until it is set. Text styles have no plain getter: each is read through an OrDefault
 * method, and the caller supplies the fallback.
 */
package ch.coop.mdls.supercard.cardsview.model;

import java.util.List;

/**
 * The data of one card as the app hands it to a card view. A font style left null makes the
 * view use its own default for that text.
 */
public class CardModel {
    private String title;
    private String subtitle;
    private String subtitle2;
    private String balance;
    private String balanceUnit;
    private String balanceUpdateText;
    private String barcodeImage;
    private List<String> clubLogoNames;
    /**
     * A null set here still gives the barcode height, because SingleCardView.getBarcodeHeight only
     * tests for DataMatrix.
     */
    private CardLayoutVersion layoutVersion = CardLayoutVersion.Barcode;
    private CardLayoutType layoutType = CardLayoutType.Card;
    /**
     * The five style fields are read only through the OrDefault getters below.
     */
    private FontStyleModel titleFontStyle;
    private FontStyleModel subtitleFontStyle;
    private FontStyleModel balanceFontStyle;
    private FontStyleModel balanceUnitFontStyle;
    private FontStyleModel balanceUpdateTextFontStyle;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The one-line subtitle.
     */
    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * The subtitle shown instead when it takes more than one line; empty means the same text.
     */
    public String getSubtitle2() {
        return subtitle2;
    }

    public void setSubtitle2(String subtitle2) {
        this.subtitle2 = subtitle2;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getBalanceUnit() {
        return balanceUnit;
    }

    public void setBalanceUnit(String balanceUnit) {
        this.balanceUnit = balanceUnit;
    }

    public String getBalanceUpdateText() {
        return balanceUpdateText;
    }

    public void setBalanceUpdateText(String balanceUpdateText) {
        this.balanceUpdateText = balanceUpdateText;
    }

    /**
     * The barcode or DataMatrix as an encoded image (PNG or JPEG) in Base64.
     */
    public String getBarcodeImage() {
        // SingleCardView.getBarcodeImage gives null for a null or empty value, for text that is
        // not valid Base64, and for bytes that do not decode to an image.
        return barcodeImage;
    }

    public void setBarcodeImage(String barcodeImage) {
        this.barcodeImage = barcodeImage;
    }

    /**
     * Drawable names (or image uris) of up to three club logos.
     */
    public List<String> getClubLogoNames() {
        return clubLogoNames;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up in the model.
     */
    public void setClubLogoNames(List<String> clubLogoNames) {
        this.clubLogoNames = clubLogoNames;
    }

    public CardLayoutVersion getLayoutVersion() {
        return layoutVersion;
    }

    public void setLayoutVersion(CardLayoutVersion layoutVersion) {
        this.layoutVersion = layoutVersion;
    }

    public CardLayoutType getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(CardLayoutType layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * The default is returned only while no title style is set. With none set and a default
     * passed, the default comes back; with both null, null comes back.
     */
    public FontStyleModel getTitleFontStyleOrDefault(FontStyleModel defaultStyle) {
        return titleFontStyle != null ? titleFontStyle : defaultStyle;
    }

    public void setTitleFontStyle(FontStyleModel titleFontStyle) {
        this.titleFontStyle = titleFontStyle;
    }

    public FontStyleModel getSubtitleFontStyleOrDefault(FontStyleModel defaultStyle) {
        return subtitleFontStyle != null ? subtitleFontStyle : defaultStyle;
    }

    public void setSubtitleFontStyle(FontStyleModel subtitleFontStyle) {
        this.subtitleFontStyle = subtitleFontStyle;
    }

    /**
     * Same fallback rule as the title style; each caller chooses the default for its own text.
     */
    public FontStyleModel getBalanceFontStyleOrDefault(FontStyleModel defaultStyle) {
        return balanceFontStyle != null ? balanceFontStyle : defaultStyle;
    }

    public void setBalanceFontStyle(FontStyleModel balanceFontStyle) {
        this.balanceFontStyle = balanceFontStyle;
    }

    public FontStyleModel getBalanceUnitFontStyleOrDefault(FontStyleModel defaultStyle) {
        return balanceUnitFontStyle != null ? balanceUnitFontStyle : defaultStyle;
    }

    public void setBalanceUnitFontStyle(FontStyleModel balanceUnitFontStyle) {
        this.balanceUnitFontStyle = balanceUnitFontStyle;
    }

    public FontStyleModel getBalanceUpdateTextFontStyleOrDefault(FontStyleModel defaultStyle) {
        return balanceUpdateTextFontStyle != null ? balanceUpdateTextFontStyle : defaultStyle;
    }

    public void setBalanceUpdateTextFontStyle(FontStyleModel balanceUpdateTextFontStyle) {
        this.balanceUpdateTextFontStyle = balanceUpdateTextFontStyle;
    }
}

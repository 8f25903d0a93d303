/*
 * Maps display font names to font files bundled under assets/fonts and turns a chosen name into a
 * Typeface. The constructor fills a name-to-file map and a separate ordered list of the same
 * names. getTypeface builds the asset path from that map and caches each loaded Typeface by name,
 * so later requests for that name reuse the first load. A fixed default name bypasses both the map
 * and the cache and yields the system default typeface. The name list and the cache are handed out
 * by reference, so callers that read them share this object's state.
 */
package com.valnetor.signature.maker.FontStyle;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance keeps its own cache, so a second instance would read every font file from assets
 * again.
 */
public class FontProvider {

    /**
     * This name is neither a key of fontNameToTypefaceFile nor an entry of fontNames. getTypeface
     * recognises it by string equality alone and never builds an asset path for it, so no bundled
     * file with this name is needed.
     */
    private static final String DEFAULT_FONT_NAME = "Arial";
    /**
     * Cache of loaded typefaces keyed by display name. It is empty after construction, filled only
     * by getTypeface, and no entry is ever removed here.
     */
    private final Map<String, Typeface> typefaces;
    /**
     * Maps a display name to a file name inside assets/fonts, extension included. The value is
     * appended verbatim to the path, so its letter case and extension (.ttf, .TTF or .otf) must
     * match the bundled file exactly. Keys need not equal the file's base name: one key carries a
     * suffix that its file name lacks and shares that base name with another entry using a
     * different extension.
     */
    private final Map<String, String> fontNameToTypefaceFile;
    /**
     * Holds the names in the order they are offered to callers, roughly alphabetical ignoring
     * case. The HashMap keeps no order, so this list alone fixes the order.
     */
    private final List<String> fontNames;
    /**
     * Used only to reach the AssetManager when a typeface is first loaded.
     */
    private final Resources resources;

    public FontProvider(Resources resources) {
        this.resources = resources;
        this.typefaces = new HashMap<>();
        this.fontNameToTypefaceFile = new HashMap<>();

        // The 92 entries below must use exactly the same keys as the fontNames list filled further
        // down. A key here with no list entry is never offered to callers, and a list entry with
        // no key here cannot be loaded by getTypeface.
        this.fontNameToTypefaceFile.put("Acquest_Script", "Acquest_Script.ttf");
        this.fontNameToTypefaceFile.put("Across the Road", "Across the Road.ttf");
        this.fontNameToTypefaceFile.put("Adine Kirnberg", "Adine Kirnberg.ttf");
        this.fontNameToTypefaceFile.put("Advertising Script Bold Trial", "Advertising Script Bold Trial.ttf");
        this.fontNameToTypefaceFile.put("Advertising Script Monoline Trial", "Advertising Script Monoline Trial.ttf");
        this.fontNameToTypefaceFile.put("affectionately_your", "affectionately_your.otf");
        this.fontNameToTypefaceFile.put("AlexBrush-Regular", "AlexBrush-Regular.ttf");
        this.fontNameToTypefaceFile.put("Allema Free Demo", "Allema Free Demo.otf");
        this.fontNameToTypefaceFile.put("angelina", "angelina.TTF");
        this.fontNameToTypefaceFile.put("Arabella", "Arabella.ttf");
        this.fontNameToTypefaceFile.put("Arty Signature", "Arty Signature.otf");
        this.fontNameToTypefaceFile.put("Aspire_DemiBold", "Aspire_DemiBold.ttf");
        this.fontNameToTypefaceFile.put("Austie Bost There For You", "Austie Bost There For You.ttf");
        this.fontNameToTypefaceFile.put("Autograf_PersonalUseOnly", "Autograf_PersonalUseOnly.ttf");
        this.fontNameToTypefaceFile.put("BananaYeti-Extrabold Trial", "BananaYeti-Extrabold Trial.ttf");
        this.fontNameToTypefaceFile.put("BettyJaneL-Regular", "BettyJaneL-Regular.ttf");
        this.fontNameToTypefaceFile.put("BlackletterHand", "BlackletterHand.ttf");
        this.fontNameToTypefaceFile.put("BLACKR~1", "BLACKR~1.TTF");
        this.fontNameToTypefaceFile.put("Breetty Italic", "Breetty Italic.otf");
        this.fontNameToTypefaceFile.put("Byron", "Byron.ttf");
        this.fontNameToTypefaceFile.put("cagettPl", "cagettPl.ttf");
        this.fontNameToTypefaceFile.put("CalendaryHands_PERSONAL_USE_ONLY", "CalendaryHands_PERSONAL_USE_ONLY.ttf");
        this.fontNameToTypefaceFile.put("Caligraf 1435", "Caligraf 1435.ttf");
        this.fontNameToTypefaceFile.put("Carolina Hills Personal Use", "Carolina Hills Personal Use.ttf");
        this.fontNameToTypefaceFile.put("Carrington", "Carrington.ttf");
        this.fontNameToTypefaceFile.put("Carybe", "Carybe.otf");
        this.fontNameToTypefaceFile.put("Cedarville PnkFun 1 Cursive", "Cedarville PnkFun 1 Cursive.ttf");
        this.fontNameToTypefaceFile.put("Champignon", "Champignon.otf");
        this.fontNameToTypefaceFile.put("champignonaltswash", "champignonaltswash.ttf");
        this.fontNameToTypefaceFile.put("ChopinScript", "ChopinScript.ttf");
        this.fontNameToTypefaceFile.put("Clarissa Demo", "Clarissa Demo.otf");
        this.fontNameToTypefaceFile.put("Clarissa Demo01", "Clarissa Demo.ttf");
        this.fontNameToTypefaceFile.put("CoalpenPersonalUse", "CoalpenPersonalUse.ttf");
        this.fontNameToTypefaceFile.put("CWMAGIK_", "CWMAGIK_.TTF");
        this.fontNameToTypefaceFile.put("daisy", "daisy.ttf");
        this.fontNameToTypefaceFile.put("DarkLarch_PERSONAL_USE", "DarkLarch_PERSONAL_USE.ttf");
        this.fontNameToTypefaceFile.put("dc_s", "dc_s.ttf");
        this.fontNameToTypefaceFile.put("DEFTONE", "DEFTONE.TTF");
        this.fontNameToTypefaceFile.put("DeiGrat", "DeiGrat.ttf");
        this.fontNameToTypefaceFile.put("Desert Queen Personal Use", "Desert Queen Personal Use.ttf");
        this.fontNameToTypefaceFile.put("DivatDemo", "DivatDemo.otf");
        this.fontNameToTypefaceFile.put("dolphins", "dolphins.ttf");
        this.fontNameToTypefaceFile.put("DrSugiyama-Regular", "DrSugiyama-Regular.ttf");
        this.fontNameToTypefaceFile.put("eager___", "eager___.ttf");
        this.fontNameToTypefaceFile.put("Eutemia", "Eutemia.ttf");
        this.fontNameToTypefaceFile.put("exmouth_", "exmouth_.ttf");
        this.fontNameToTypefaceFile.put("Fabulous_PERSONAL_USE", "Fabulous_PERSONAL_USE.ttf");
        this.fontNameToTypefaceFile.put("FabulousOutline_PERSONAL_USE", "FabulousOutline_PERSONAL_USE.ttf");
        this.fontNameToTypefaceFile.put("Fancy Signature", "Fancy Signature.ttf");
        this.fontNameToTypefaceFile.put("flwscrp", "flwscrp.ttf");
        this.fontNameToTypefaceFile.put("FONTLERO", "FONTLERO.TTF");
        this.fontNameToTypefaceFile.put("Forever Brush Script Demo", "Forever Brush Script Demo.otf");
        this.fontNameToTypefaceFile.put("FREEBSC_", "FREEBSC_.ttf");
        this.fontNameToTypefaceFile.put("FREEBSCA", "FREEBSCA.ttf");
        this.fontNameToTypefaceFile.put("Funk", "Funk.ttf");
        this.fontNameToTypefaceFile.put("GARTON", "GARTON.TTF");
        this.fontNameToTypefaceFile.put("Geovana", "Geovana.otf");
        this.fontNameToTypefaceFile.put("GESSELE", "GESSELE.TTF");
        this.fontNameToTypefaceFile.put("Heather", "Heather.ttf");
        this.fontNameToTypefaceFile.put("HenryMorganHand", "HenryMorganHand.ttf");
        this.fontNameToTypefaceFile.put("ilsscrp", "ilsscrp.ttf");
        this.fontNameToTypefaceFile.put("Jamscript_TRIAL", "Jamscript_TRIAL.ttf");
        this.fontNameToTypefaceFile.put("Jandys dua", "Jandys dua.otf");
        this.fontNameToTypefaceFile.put("Jenthill DEMO", "Jenthill DEMO.ttf");
        this.fontNameToTypefaceFile.put("Jessica Groovy Baby FINAL2", "Jessica Groovy Baby FINAL2.ttf");
        this.fontNameToTypefaceFile.put("Jey", "Jey.ttf");
        this.fontNameToTypefaceFile.put("KrugmannBrush", "KrugmannBrush.ttf");
        this.fontNameToTypefaceFile.put("LaurenScript", "LaurenScript.ttf");
        this.fontNameToTypefaceFile.put("Little days", "Little days.ttf");
        this.fontNameToTypefaceFile.put("LOKICOLA", "LOKICOLA.TTF");
        this.fontNameToTypefaceFile.put("MissBrooks", "MissBrooks.ttf");
        this.fontNameToTypefaceFile.put("MrDeHaviland-Regular", "MrDeHaviland-Regular.ttf");
        this.fontNameToTypefaceFile.put("MrsSaintDelafield-Regular", "MrsSaintDelafield-Regular.ttf");
        this.fontNameToTypefaceFile.put("Painter_PERSONAL_USE_ONLY", "Painter_PERSONAL_USE_ONLY.ttf");
        this.fontNameToTypefaceFile.put("PENSHURS", "PENSHURS.TTF");
        this.fontNameToTypefaceFile.put("PineappleDelight", "PineappleDelight.ttf");
        this.fontNameToTypefaceFile.put("PresideBold_PERSONAL_USE", "PresideBold_PERSONAL_USE.ttf");
        this.fontNameToTypefaceFile.put("RaphLanokFuture","RaphLanokFuture.otf");
        this.fontNameToTypefaceFile.put("SafirScript_PERSONAL_USE", "SafirScript_PERSONAL_USE.ttf");
        this.fontNameToTypefaceFile.put("SCRIPTIN", "SCRIPTIN.ttf");
        this.fontNameToTypefaceFile.put("SFBurlingtonScriptSC-Italic", "SFBurlingtonScriptSC-Italic.ttf");
        this.fontNameToTypefaceFile.put("Shopping Script Demo", "Shopping Script Demo.ttf");
        this.fontNameToTypefaceFile.put("Signature_Regular", "Signature_Regular.ttf");
        this.fontNameToTypefaceFile.put("Signerica_Fat", "Signerica_Fat.ttf");
        this.fontNameToTypefaceFile.put("Signerica_Medium", "Signerica_Medium.ttf");
        this.fontNameToTypefaceFile.put("Sleepy Hollow 3", "Sleepy Hollow 3.ttf");
        this.fontNameToTypefaceFile.put("sncscrp", "sncscrp.ttf");
        this.fontNameToTypefaceFile.put("Suwa", "Suwa.ttf");
        this.fontNameToTypefaceFile.put("tagetts", "tagetts.ttf");
        this.fontNameToTypefaceFile.put("Theme for murder", "Theme for murder.ttf");
        this.fontNameToTypefaceFile.put("ThirstyScriptExtraBoldDemo", "ThirstyScriptExtraBoldDemo.otf");
        this.fontNameToTypefaceFile.put("Windsong", "Windsong.ttf");

        // The list is filled by hand rather than taken from the map's key set, because HashMap
        // iteration order is unspecified. It holds the same 92 names, one per map key.
        fontNames = new ArrayList<>();

        this.fontNames.add("Acquest_Script");
        this.fontNames.add("Across the Road");
        this.fontNames.add("Adine Kirnberg");
        this.fontNames.add("Advertising Script Bold Trial");
        this.fontNames.add("Advertising Script Monoline Trial");
        this.fontNames.add("affectionately_your");
        this.fontNames.add("AlexBrush-Regular");
        this.fontNames.add("Allema Free Demo");
        this.fontNames.add("angelina");
        this.fontNames.add("Arabella");
        this.fontNames.add("Arty Signature");
        this.fontNames.add("Aspire_DemiBold");
        this.fontNames.add("Austie Bost There For You");
        this.fontNames.add("Autograf_PersonalUseOnly");
        this.fontNames.add("BananaYeti-Extrabold Trial");
        this.fontNames.add("BettyJaneL-Regular");
        this.fontNames.add("BlackletterHand");
        this.fontNames.add("BLACKR~1");
        this.fontNames.add("Breetty Italic");
        this.fontNames.add("Byron");
        this.fontNames.add("cagettPl");
        this.fontNames.add("CalendaryHands_PERSONAL_USE_ONLY");
        this.fontNames.add("Caligraf 1435");
        this.fontNames.add("Carolina Hills Personal Use");
        this.fontNames.add("Carrington");
        this.fontNames.add("Carybe");
        this.fontNames.add("Cedarville PnkFun 1 Cursive");
        this.fontNames.add("Champignon");
        this.fontNames.add("champignonaltswash");
        this.fontNames.add("ChopinScript");
        this.fontNames.add("Clarissa Demo");
        this.fontNames.add("Clarissa Demo01");
        this.fontNames.add("CoalpenPersonalUse");
        this.fontNames.add("CWMAGIK_");
        this.fontNames.add("daisy");
        this.fontNames.add("DarkLarch_PERSONAL_USE");
        this.fontNames.add("dc_s");
        this.fontNames.add("DEFTONE");
        this.fontNames.add("DeiGrat");
        this.fontNames.add("Desert Queen Personal Use");
        this.fontNames.add("DivatDemo");
        this.fontNames.add("dolphins");
        this.fontNames.add("DrSugiyama-Regular");
        this.fontNames.add("eager___");
        this.fontNames.add("Eutemia");
        this.fontNames.add("exmouth_");
        this.fontNames.add("Fabulous_PERSONAL_USE");
        this.fontNames.add("FabulousOutline_PERSONAL_USE");
        this.fontNames.add("Fancy Signature");
        this.fontNames.add("flwscrp");
        this.fontNames.add("FONTLERO");
        this.fontNames.add("Forever Brush Script Demo");
        this.fontNames.add("FREEBSC_");
        this.fontNames.add("FREEBSCA");
        this.fontNames.add("Funk");
        this.fontNames.add("GARTON");
        this.fontNames.add("Geovana");
        this.fontNames.add("GESSELE");
        this.fontNames.add("Heather");
        this.fontNames.add("HenryMorganHand");
        this.fontNames.add("ilsscrp");
        this.fontNames.add("Jamscript_TRIAL");
        this.fontNames.add("Jandys dua");
        this.fontNames.add("Jenthill DEMO");
        this.fontNames.add("Jessica Groovy Baby FINAL2");
        this.fontNames.add("Jey");
        this.fontNames.add("KrugmannBrush");
        this.fontNames.add("LaurenScript");
        this.fontNames.add("Little days");
        this.fontNames.add("LOKICOLA");
        this.fontNames.add("MissBrooks");
        this.fontNames.add("MrDeHaviland-Regular");
        this.fontNames.add("MrsSaintDelafield-Regular");
        this.fontNames.add("Painter_PERSONAL_USE_ONLY");
        this.fontNames.add("PENSHURS");
        this.fontNames.add("PineappleDelight");
        this.fontNames.add("PresideBold_PERSONAL_USE");
        this.fontNames.add("RaphLanokFuture");
        this.fontNames.add("SafirScript_PERSONAL_USE");
        this.fontNames.add("SCRIPTIN");
        this.fontNames.add("SFBurlingtonScriptSC-Italic");
        this.fontNames.add("Shopping Script Demo");
        this.fontNames.add("Signature_Regular");
        this.fontNames.add("Signerica_Fat");
        this.fontNames.add("Signerica_Medium");
        this.fontNames.add("Sleepy Hollow 3");
        this.fontNames.add("sncscrp");
        this.fontNames.add("Suwa");
        this.fontNames.add("tagetts");
        this.fontNames.add("Theme for murder");
        this.fontNames.add("ThirstyScriptExtraBoldDemo");
        this.fontNames.add("Windsong");
    }

    /**
     * Null, "" or the default font name returns Typeface.DEFAULT without touching the cache. Any
     * other name must be a key of fontNameToTypefaceFile, because the path is built from the
     * mapped value, e.g. "Byron" -> "fonts/Byron.ttf". A name with no mapping gives the path
     * "fonts/null". createFromAsset throws when the asset is not found.
     */
    public Typeface getTypeface(@Nullable String fontName) {
        // TextUtils.isEmpty is true for both null and "", so a null name never reaches the map
        // lookups below. The equality check is case-sensitive, so "arial" takes the asset path
        // instead.
        if (TextUtils.isEmpty(fontName) || DEFAULT_FONT_NAME.equals(fontName)) {
            return Typeface.DEFAULT;
        } else {
            // Typefaces are loaded from assets on first use and cached by font name
            if (this.typefaces.get(fontName) == null) {
                // If createFromAsset throws, it does so before put, so nothing is cached and the
                // next call for the same name tries the asset again. Only a successful load is
                // stored, keyed by the display name and not by the file name.
                this.typefaces.put(fontName, Typeface.createFromAsset(this.resources.getAssets(), "fonts/" + this.fontNameToTypefaceFile.get(fontName)));
            }
            // Reads the map again instead of keeping the created value. After the put above the
            // entry for fontName is present, so both a first call and a repeat call return the
            // same cached instance.
            return this.typefaces.get(fontName);
        }
    }

    /**
     * Returns the field itself, not a copy. Adding, removing or reordering entries therefore
     * changes what every holder of this list sees, including any adapter indexing into it.
     */
    public List<String> getFontNames() {
        return fontNames;
    }

    /**
     * Returns the live cache, which holds only typefaces already requested through getTypeface.
     * Entries a caller puts or replaces here are what getTypeface returns later for those names.
     */
    public Map<String, Typeface> getTypefaces() {
        return typefaces;
    }

    /**
     * Only the constant name is returned and no typeface is loaded here. getTypeface answers it
     * with Typeface.DEFAULT, as it does null or empty input.
     */
    public String getDefaultFontName() {
        // This name is absent from getFontNames, so a picker built from that list cannot select
        // it.
        return DEFAULT_FONT_NAME;
    }
}

package com.valnetor.signature.maker.Interfaces;

/**
 * Told which font row was tapped in the font list.
 */
public interface OnFontClick {
    void FontClick(String fontName);
}

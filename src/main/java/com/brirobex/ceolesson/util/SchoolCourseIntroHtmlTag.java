package com.brirobex.ceolesson.util;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Tags of the course introductions that Html.fromHtml leaves out: list items start a new line with
 * a bullet, lists and sections end with a line break. Other unknown tags are dropped.
 */
public class SchoolCourseIntroHtmlTag implements Html.TagHandler {
    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        String name = tag.toLowerCase();
        if ("li".equals(name)) {
            if (opening) {
                newLine(output);
                output.append("• ");
            }
        } else if ("ul".equals(name) || "ol".equals(name) || "section".equals(name)) {
            newLine(output);
        }
    }

    private static void newLine(Editable output) {
        if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
            output.append('\n');
        }
    }
}

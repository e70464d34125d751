/*
 * Pairs a section title with its QaItem list, which FaqContentView shows as a header followed by
 * rows.
 */
package com.qihoo.itag.ui.faq;

import java.util.List;

/**
 * faq 集合
 */
public final class FaqSection {
    String title; // title
    List items; // items

    public FaqSection(String title, List items) {
        super();
        this.title = title;
        this.items = items;
    }
}

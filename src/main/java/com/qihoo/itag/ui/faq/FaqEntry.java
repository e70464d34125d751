/*
 * Holds one question and its answer for the old FAQ list.
 */
package com.qihoo.itag.ui.faq;

final class FaqEntry {
    String question;

    String answer;

    FaqEntry(String question, String answer) {
        super();
        this.question = question;
        this.answer = answer;
    }
}

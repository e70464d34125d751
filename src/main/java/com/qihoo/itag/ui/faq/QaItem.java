/*
 * Holds one question and its answer, shown as a row by FaqContentView.
 */
package com.qihoo.itag.ui.faq;

/**
 * question answer item
 */
final class QaItem {
    String question;

    String answer;

    public QaItem(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }
}

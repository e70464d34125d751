/*
 * States of the PropertiesParser character loop: plain text, after a backslash, after an escaped
 * carriage return, and inside a comment.
 */
package unnamed;

enum ParseState {
	NORMAL, ESCAPE, ESC_CRNL, COMMENT;
}

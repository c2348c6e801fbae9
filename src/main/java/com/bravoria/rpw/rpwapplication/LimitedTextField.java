package com.bravoria.rpw.rpwapplication;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field that takes no more than a given number of characters.
 */
public class LimitedTextField extends JTextField
{
	public LimitedTextField(String text, final int maxLength)
	{
		setDocument(new PlainDocument()
		{
			public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
			{
				// text past the limit is cut off
				if ( str != null && getLength() < maxLength )
				{
					super.insertString(offs, str.substring(0, Math.min(str.length(), maxLength - getLength())), a);
				}
			}
		});
		setText(text);
	}
}

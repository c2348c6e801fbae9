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
				if ( str != null && getLength() + str.length() <= maxLength )
				{
					super.insertString(offs, str, a);
				}
			}
		});
		setText(text);
	}
}

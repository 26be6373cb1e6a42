/*
 * Masks a card number. The first and last four characters stay and each character between becomes
 * an asterisk, with two spaces after the head, after the fourth asterisk and before the tail.
 */
package com.obtenex.user.utils;

public class Card
{
    public static String secureValue(String pCard)
    {
        StringBuffer buffer = new StringBuffer();

        int tLength = pCard.length();
        // A number of eight characters or fewer gives an empty string.
        if(pCard.length() > 8)
        {
            String tHeader = pCard.substring(0, 4);
            String tFooter = pCard.substring(pCard.length() - 4, pCard.length());

            buffer.append(tHeader);
            buffer.append("  ");
            for (int i = 0; i < (tLength - 8); i++)
            {
                buffer.append("*");
                if(i == 3)
                    buffer.append("  ");
            }
            buffer.append("  ");
            buffer.append(tFooter);
        }

        return buffer.toString();
    }
}

/*
 * Masks a phone number. Its first three and last four characters stay and each character between
 * becomes an asterisk, so an 11-character number gets four asterisks.
 */
package com.obtenex.user.utils;

public class Phone
{
    public static String secureValue( String pPhone)
    {
        int tLength = pPhone.length();

        String tHeader = pPhone.substring(0, 3);
        String tFooter = pPhone.substring(pPhone.length() - 4, pPhone.length());

        StringBuffer buffer = new StringBuffer();

        buffer.append(tHeader);
        for (int i = 0; i < (tLength - 7); i++)
        {
            buffer.append("*");
        }
        buffer.append(tFooter);


        return buffer.toString();
    }
}

package com.prilavel.font.util;

import android.content.Context;

import com.prilavel.dialog.ArabicTextMatcher;
import com.prilavel.kimia.R;

/**
 * Converts encoded glyph codes to a display string.
 * Combined marks are expanded from the Erab_Lam string array, Arabic digits
 * are converted to ASCII and embedded Latin runs are reordered.
 */
public final class ArabicTextConverter
{
    /**
     * Used on every convertToDisplay call to read the mark strings and the comma.
     */
    private Context context;

    /**
     * Create a converter bound to the given Context.
     *
     * @param context Android context for accessing string resources
     */
    public ArabicTextConverter(Context context)
    {
        // Step 1: Store the Context
        this.context = context;
    }

    /**
     * Check whether a character is an ASCII punctuation mark
     * or operator.
     *
     * @param c character to check
     * @return true if the character is an ASCII punctuation symbol
     */
    private static boolean isPunctuation(char c)
    {
        // Covers every printable ASCII symbol; '«' and '»' fall outside it.
        return (c >= '!' && c <= '/')    // ! " # $ % & ' ( ) * + , - . /
               || (c >= ':' && c <= '@') // : ; < = > ? @
               || (c >= '[' && c <= '`') // [ \ ] ^ _ `
               || (c >= '{' && c <= '~'); // { | } ~
    }

    /**
     * Check whether a character is an ASCII alphanumeric
     * value (0-9, A-Z, a-z).
     *
     * @param c character to check
     * @return true if the character is alphanumeric
     */
    private static boolean isAsciiAlnum(char c)
    {
        return (c >= '0' && c <= '9')
               || (c >= 'A' && c <= 'Z')
               || (c >= 'a' && c <= 'z');
    }

    /**
     * Convert Arabic-Indic and Extended Arabic-Indic
     * digits to ASCII (0-9).
     *
     * @param s input string containing Arabic/Hindi digits
     * @return string with digits replaced by ASCII equivalents
     */
    private static String convertDigits(String s)
    {
        // Step 1: Walk through each character and convert digit ranges
        String result = "";

        for (int i = 0; i < s.length(); i++)
            if (s.charAt(i) >= 0x0660 && s.charAt(i) <= 0x0669)
                // Arabic-Indic digits → ASCII
            {
                // Both digit blocks are contiguous, so subtracting the block start gives the
                // digit: U+0663 becomes '3'.
                result += (char) (s.charAt(i) - 0x0660 + '0');
            }
            else if (s.charAt(i) >= 0x06F0 && s.charAt(i) <= 0x06F9)
                // Extended Arabic-Indic digits → ASCII
            {
                result += (char) (s.charAt(i) - 0x06F0 + '0');
            }
            else
            {
                result += s.charAt(i);
            }

        return result;
    }

    /**
     * Mirror brackets and reverse Latin/alphanumeric runs in a string.
     *
     * @param s input string (may contain Arabic + Latin mixed)
     * @return string with brackets mirrored and Latin runs reversed
     */
    private static String reverseLatinRuns(String s)
    {
        // Step 1: Swap bracket/guillemet characters unless they
        //         sit between ASCII alphanumeric chars
        char[] c = s.toCharArray();
        int len = s.length();

        for (int idx = 0; idx < len; idx++)
        {
            // A punctuation mark between two ASCII letters or digits, as in "a(b", keeps its
            // direction. A bracket at the first or last position is always mirrored. Guillemets
            // never count as punctuation, so they are always mirrored.
            boolean flag = idx < len - 1 && idx > 0;
            flag = flag
                   && isPunctuation(c[idx])
                   && isAsciiAlnum(c[idx - 1])
                   && isAsciiAlnum(c[idx + 1]);

            if (!flag)
            {
                switch (c[idx])
                {
                    case '<':
                        c[idx] = '>';
                        break;
                    case '>':
                        c[idx] = '<';
                        break;
                    case '(':
                        c[idx] = ')';
                        break;
                    case ')':
                        c[idx] = '(';
                        break;
                    case '[':
                        c[idx] = ']';
                        break;
                    case ']':
                        c[idx] = '[';
                        break;
                    case '{':
                        c[idx] = '}';
                        break;
                    case '}':
                        c[idx] = '{';
                        break;
                    case '«':
                        c[idx] = '»';
                        break;
                    case '»':
                        c[idx] = '«';
                        break;
                }
            }
        }

        // Step 2: Reverse printable ASCII runs starting with an alphanumeric;
        //         a run stops at a space until it contains a Latin letter
        int idx = 0;

        while (idx < len)
        {
            if (isAsciiAlnum(c[idx]))
            {
                // Until a Latin letter is seen, a space ends the run, so "12 34" reverses as "21"
                // and "43". Once a letter is seen, spaces stay inside the run, so "ab cd" reverses
                // as a whole to "dc ba".
                boolean noLetterYet = true;
                int end = idx;

                while (end < len
                       && c[end] >= 0x20
                       && c[end] <= 0x7E)
                {
                    if (c[end] == ' ' && noLetterYet)
                    {
                        break;
                    }

                    if ((c[end] >= 'A' && c[end] <= 'Z')
                        || (c[end] >= 'a' && c[end] <= 'z'))
                    {
                        noLetterYet = false;
                    }
                    end++;
                }

                int right = end - 1;

                // Trailing punctuation and spaces stay in place. The loop always stops by idx,
                // because c[idx] is a letter or digit.
                while (isPunctuation(c[right]) || c[right] == ' ')
                    right--;

                while (idx <= right)
                {
                    char tmp = c[idx];
                    c[idx] = c[right];
                    c[right] = tmp;
                    idx++;
                    right--;
                }
                // After the increment below, scanning resumes at end.
                idx = end - 1;
            }
            idx++;
        }

        return new String(c);
    }

    /**
     * Convert a sequence of encoded glyph codes to a display string.
     *
     * @param codes array of Unicode code points and special IDs
     * @return display string with digit conversion and Latin runs reordered
     */
    public final String convertToDisplay(int[] codes)
    {
        // Step 1: Initialize conversion
        int codeCount = codes.length;
        String result = "";

        // Step 2: Load mark strings from resources
        String[] erabStrings = context.getResources().getStringArray(R.array.Erab_Lam);
        // The array must hold at least 12 entries, in the order read here.
        String erabFatha = erabStrings[0];
        String erabKasre = erabStrings[1];
        String erabZamme = erabStrings[2];
        String erabTanFatha = erabStrings[3];
        String erabTanKasre = erabStrings[4];
        String erabTanZamme = erabStrings[5];
        String erabSakte = erabStrings[6];
        String erabSadde = erabStrings[7];
        String szkhtayeen = erabStrings[8];
        String bzrgtayeen = erabStrings[9];
        String snghayeen = erabStrings[10];
        String zirEaleZamme = erabStrings[11];

        // Step 3: Process each code and build the display string
        for (int i = 0; i < codeCount; i++)
        {
            int currCode = codes[i];

            switch (currCode)
            {
                case '@':
                {
                    // Step 3a: '@' followed by '\r' becomes a comma separator
                    if ((i + 1) < codeCount && codes[i + 1] == '\r')
                    {
                        // '@' followed by '\r' drops both and also skips the code after '\r'. The
                        // comma is added only if that code exists. A lone '@' adds nothing.
                        i += 2;
                        if (i < codeCount)
                        {
                            result += context.getString(R.string.Virgol) + " ";
                        }
                    }
                    break;
                }

                // Step 3b: Combined marks
                case 189:
                    result += erabTanFatha + erabKasre;
                    break;
                case 190:
                    result += erabKasre + erabKasre;
                    break;
                case 191:
                    result += erabFatha + erabFatha;
                    break;
                case 192:
                    result += erabFatha + erabKasre;
                    break;
                case 215:
                    result += erabKasre + erabFatha;
                    break;
                case 224:
                    result += erabFatha + erabTanFatha;
                    break;
                case 226:
                    result += erabKasre + erabTanFatha;
                    break;
                case 231:
                    result += erabTanFatha + erabZamme;
                    break;
                case 232:
                    result += erabFatha + erabZamme;
                    break;
                case 233:
                    result += erabKasre + erabZamme;
                    break;
                case 234:
                    result += erabZamme + erabZamme;
                    break;
                case 235:
                    result += erabZamme + erabFatha;
                    break;
                case 239:
                    result += erabZamme + erabTanFatha;
                    break;
                case 244:
                    result += erabTanFatha + erabFatha;
                    break;
                case 249:
                    result += erabFatha + erabSakte;
                    break;
                case 1618:
                case 59426:
                    result += erabTanFatha;
                    break;

                // Step 3c: Special display IDs
                case 59416:
                    result += erabSadde + erabTanKasre;
                    break;
                case 59432:
                    result += erabSadde + erabFatha;
                    break;
                case 59433:
                    result += erabSadde + erabZamme;
                    break;
                case 59435:
                    result += erabSadde + erabSakte;
                    break;
                case 59436:
                    result += erabSadde + erabKasre;
                    break;
                case 59437:
                    result += erabSadde + erabTanZamme;
                    break;
                case 65271:
                case 65272:
                    result += szkhtayeen + bzrgtayeen;
                    break;
                case 65273:
                case 65274:
                    result += szkhtayeen + snghayeen;
                    break;
                case 65275:
                case 65276:
                    result += szkhtayeen + zirEaleZamme;
                    break;
                default:
                    // Step 3d: Default - normalize char and append
                    result += (char) ArabicTextMatcher.normalizeChar(currCode);
                    break;
            }
        }

        // Step 4: Convert Arabic digits and reverse Latin runs
        result = convertDigits(result);
        // Digits were converted first, so they count as ASCII and are reversed together with their
        // Latin runs.
        result = reverseLatinRuns(result);

        return result;
    }
}

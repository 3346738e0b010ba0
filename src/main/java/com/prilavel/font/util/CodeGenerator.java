/*
 * Derives an activation code from a device identifier and the mark indices held in AppState.
 * computeCode turns the identifier into a string of decimal digits and reads digits at positions
 * given by AppState.marks. It combines four digit pairs through applyOperation, joins the four
 * results as text and returns their MD5 hex from md5Hex. With a null identifier it skips all of
 * this and returns AppState.userName or an empty string, unhashed.
 */
package com.prilavel.font.util;

import android.content.Context;

import com.prilavel.cache.AppState;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class CodeGenerator {
    public static String computeCode(Context context)
    {
        // Opcodes picked by marks[1], marks[4], marks[7] and marks[10], so those entries must be 0
        // to 4; applyOperation maps them to division, remainder, multiplication, subtraction and
        // addition.
        int[] operations = new int[] { 18, 43, 22, 17, 53 };
        String serial = AppState.app.utils.getDeviceId2(context);

        if (serial == null) {
            // With no device id, the stored user name is returned unhashed when both a name and
            // marks exist; otherwise the result is empty.
            if ((AppState.userName != null) && (AppState.marks != null) && (AppState.userName.length() > 0) && (AppState.marks.length > 0))
            {
                serial = AppState.userName;
            } else
            {
                serial = "";
            }
        } else {
            if (serial.contains(":")) {
                // Hex groups separated by ':' become a string of two-digit decimal numbers
                String[] parts = serial.split(":");
                int[] values = new int[parts.length];
                for (int j = 0; j < values.length; j++)
                {
                    // Each group is read as base 16; a group that is not hex throws
                    // NumberFormatException here, outside the try below, so it reaches the caller.
                    values[j] = Integer.parseInt(parts[j], 16);
                }
                String numeric = "";
                for (int i = 0; i < values.length; i++)
                {
                    // Values under 10 get a leading zero, so group "0a" gives "10" and "05" gives
                    // "05"; values of 100 or more add three digits, so "ff" gives "255".
                    String mathInteger = values[i] < 10 ? "0" + values[i] : new StringBuilder(String.valueOf(values[i])).toString();
                    numeric = new StringBuilder(String.valueOf(numeric)).append(mathInteger).toString();

                }
                serial = numeric;
            } else if (serial.matches(".*[a-zA-Z].*"))
            {
                serial = toNumericString(serial);
            }

            // A mark past the end of serial, a non-digit character or an opcode index outside 0 to
            // 4 throws below and lands in the catch.
            try {
                // Each pair reads two single digits, here at marks[0] and marks[2], with the
                // middle entry marks[1] choosing the operation; the other three pairs repeat this
                // three-entry pattern.
                int digit1 = Integer.parseInt(new StringBuilder(String.valueOf(serial.charAt(AppState.marks[0]))).toString());
                int digit2 = Integer.parseInt(new StringBuilder(String.valueOf(serial.charAt(AppState.marks[2]))).toString());
                int part1 = applyOperation(digit1, digit2, operations[AppState.marks[1]]);

                int digit3 = Integer.parseInt(new StringBuilder(String.valueOf(serial.charAt(AppState.marks[3]))).toString());
                int digit4 = Integer.parseInt(new StringBuilder(String.valueOf(serial.charAt(AppState.marks[5]))).toString());
                int part2 = applyOperation(digit3, digit4, operations[AppState.marks[4]]);

                int digit5 = Integer.parseInt(new StringBuilder(String.valueOf(serial.charAt(AppState.marks[6]))).toString());
                int digit6 = Integer.parseInt(new StringBuilder(String.valueOf(serial.charAt(AppState.marks[8]))).toString());
                int part3 = applyOperation(digit5, digit6, operations[AppState.marks[7]]);

                int digit7 = Integer.parseInt(new StringBuilder(String.valueOf(serial.charAt(AppState.marks[9]))).toString());
                int digit8 = Integer.parseInt(new StringBuilder(String.valueOf(serial.charAt(AppState.marks[11]))).toString());
                int part4 = applyOperation(digit7, digit8, operations[AppState.marks[10]]);

                // Parts are joined as decimal text, e.g. parts 8, 1, 12 and 3 give "81123" before
                // hashing.
                String code = new StringBuilder(String.valueOf(part1)).append(part2).append(part3).append(part4).toString();

                serial = md5Hex(code);
            } catch (Exception e)
            {
                // The fallback still returns a 32-character hash when the digits cannot be read.
                serial = md5Hex("123");
            }
        }

        return serial;
    }

    /**
     * Maps each digit character to its value and every other character to its UTF-16 code, then
     * joins them with the same zero padding as the colon path; for example "a1" gives 97 and 1,
     * hence "9701".
     */
    private static String toNumericString(String serial)
    {
        int[] values = new int[serial.length()];
        for (int i = 0; i < serial.length(); i++)
        {
            char c = serial.charAt(i);

            Character.isDigit(c);
            if (!Character.isDigit(c))
            {
                values[i] = c;
            }
            else
            {
                values[i] = Integer.parseInt(new StringBuilder(String.valueOf(c)).toString());
            }
        }
        String numeric;


            numeric = "";
            for (int i = 0; i < values.length; i++)
            {
                String mathInteger = values[i] < 10 ? "0" + values[i] : new StringBuilder(String.valueOf(values[i])).toString();
                numeric = new StringBuilder(String.valueOf(numeric)).append(mathInteger).toString();

            }

        return numeric;
    }


    /**
     * Combines two digits by opcode: 18 divides the larger by the smaller, 43 takes first modulo
     * second, 22 multiplies, 17 subtracts the smaller from the larger and 53 adds; unknown opcodes
     * give 0. A zero divisor is raised to 1 so 18 and 43 never throw, e.g. 18 with 3 and 7 gives 7
     * / 3 = 2.
     */
    private static int applyOperation(int first, int second, int operation)
    {
        int result;
        if (operation == 18)
        {
            if (first < second)
            {
                result = first;
                first = second;
                second = result;
            }
            if (second == 0) {
                second++;
            }
        }
        else if (operation == 43)
        {
            if (second == 0) {
                second++;
            }
        }
        else if ((operation == 17) && (first < second))
        {
            result = first;
            first = second;
            second = result;
        }
        switch (operation)
        {
            case 17:
                result = first - second;
                break;
            case 18:
                result = first / second;//تقسیم
                break;
            case 22:
                result = first * second;
                break;
            case 43:
                result = first % second;//باقی مانده
                // Prints every remainder step to standard output.
                System.out.println(new StringBuilder(String.valueOf(first)).append("  %  ").append(second).append(" = ").append(result).toString());
                break;
            case 53:
                result = first + second;//جمع
                break;
            default:
                result = 0;
                break;
        }
        return result;
    }


    /**
     * Hashes the input's bytes in the platform default charset and returns lowercase hex, two
     * characters per byte, 32 in all; returns empty text if MD5 is unavailable.
     */
    private static String md5Hex(String input)
    {
        String hexString;
        try
        {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(input.getBytes());
            byte[] bytes = digest.digest();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < bytes.length; i++)
            {
                // Masking with 0xFF turns negative bytes into 0 to 255 so no sign-extended hex
                // appears.
                String hex = Integer.toHexString(bytes[i] & 0xFF);
                while (hex.length() < 2)
                    hex = "0" + hex;
                buffer.append(hex);
            }
            hexString = buffer.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
            hexString = "";
        }
        return hexString;

    }
}

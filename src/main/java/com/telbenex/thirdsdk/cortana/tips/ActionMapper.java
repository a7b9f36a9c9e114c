/*
 * Translates Cortana action URIs into integer action ids with a single string switch: the
 * answer-domain, calendar, call and local-tips URIs get positive ids 1 to 14, the text-message,
 * open-app and alarm-review URIs get negative ids from -101 to -103, and any other string keeps
 * -1.
 */
package com.telbenex.thirdsdk.cortana.tips;

public class ActionMapper {

    // Maps a Cortana action URI to an action id; unknown URIs give -1.
    public static int toActionId(String scenario) {
        int ret = -1;

        // A switch on a String throws NullPointerException for a null scenario, so callers must
        // pass a non-null URI; matching is exact and case-sensitive, so a URI with different
        // casing or extra characters falls through to -1.
        switch (scenario) {
            case "action://Client/AnswerDomain/Chitchat":
                ret = 1;
                break;
            case "action://Client/AnswerDomain/Weather":
                ret = 2;
                break;
            case "action://Client/AnswerDomain/News":
                ret = 3;
                break;
            case "action://Client/AnswerDomain/Movie":
                ret = 4;
                break;
            case "action://Client/AnswerDomain/Sports":
                ret = 5;
                break;
            case "action://Client/AnswerDomain/Translation":
                ret = 6;
                break;
            case "action://Client/AnswerDomain/Places":
                ret = 7;
                break;
            case "action://Client/AnswerDomain/Flights":
                ret = 8;
                break;
            case "action://Client/AnswerDomain/Fact":
                ret = 9;
                break;
            case "action://Client/AnswerDomain/Finance":
                ret = 10;
                break;
            case "action://Calendar/QueryAppointment":
                ret = 11;
                break;
            case "action://Communication/Call":
                ret = 12;
                break;
            case "action://Client/AnswerDomain/Cat3b":
                ret = 13;
                break;
            case "action://Local/localtips":
                ret = 14;
                break;

            // These ids start at -101, which keeps them apart from the positive ids and from the
            // -1 default, so the sign and range of a result show which of the three groups it
            // belongs to.
            case "action://Communication/TextMessage":
                ret = -101;
                break;
            case "action://Client/AnswerDomain/OpenAPP":
                ret = -102;
                break;
            case "action://Alarm/Review":
                ret = -103;
                break;
            default:
                break;
        }

        return ret;
    }

}

/*
 * Extracts one linear ad from a VAST XML string with a single pull-parser pass. Boolean flags
 * track which container element the cursor is in, and they decide which leaf elements are read.
 * Tracking URLs are gathered by event name, and the first MP4 file, the first JavaScript VPAID
 * file, the parameters, the click-through and a wrapper tag URI are kept. At the end these values
 * are packed into an inline or a wrapper VastAd, or null is returned when nothing usable was
 * found.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class VastParser {

    /**
     * Only the first Ad element is read: the loop stops at its closing tag. Malformed XML and a
     * missing VAST root propagate as XmlPullParserException. The reader is closed in every case.
     */
    @Nullable
    public static VastAd parseVast(@Nullable String str) throws IOException, XmlPullParserException {
        String id                      = null;
        String adTagUri                = null;
        String videoClicksClickThrough = null;
        String adParameters            = null;
        String linearMediaFileUrl      = null;
        String vpaidJsUrl              = null;
        int    vpaidWidth              = 0;
        int    vpaidHeight             = 0;

        // Defaults that stay in effect unless a considered MediaFile carries the attribute.
        boolean scalable           = true;
        boolean maintainAspectRatio= false;

        // Each flag is set on its start tag and cleared on its end tag, through updateNesting. The
        // checks below test these flags rather than the real element path.
        boolean insideInline       = false;
        boolean insideWrapper      = false;
        boolean insideLinear       = false;
        boolean insideVideoClicks  = false;
        boolean insideTrackingEvents = false;

        // Keys are Impression, Error, ClickTracking, or the event attribute of a Tracking element,
        // each mapping to its URLs in document order.
        HashMap<String, List<String>> trackingUrls = new HashMap<>();
        XmlPullParser parser = Xml.newPullParser();
        // With namespace processing off, prefixed names are compared exactly as written, prefix
        // included.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);

        StringReader stringReader = new StringReader(str);
        parser.setInput(stringReader);

        try {
            // The first tag must be the VAST start tag. Anything else is rejected by require.
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "VAST");

            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                String tag = parser.getName();
                // Text, whitespace and other events without a name are skipped.
                if (tag == null) {
                    continue;
                }

                if ("Ad".equals(tag)) {
                    if (parser.getEventType() == XmlPullParser.START_TAG) {
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            // An Ad that carries a sequence attribute makes the whole parse return
                            // null, whatever else the document holds.
                            if (parser.getAttributeName(i).equals("sequence")) {
                                return null;
                            } else if (parser.getAttributeName(i).equals("id")) {
                                id = parser.getAttributeValue(i);
                            }
                        }
                        continue;
                    } else if (parser.getEventType() == XmlPullParser.END_TAG) {
                        // The closing Ad tag ends the scan, so any later Ad is ignored.
                        break;
                    }
                }

                switch (parser.getName()) {
                    case "TrackingEvents":
                        insideTrackingEvents = updateNesting(parser.getEventType(), insideTrackingEvents);
                        break;
                    case "VideoClicks":
                        insideVideoClicks    = updateNesting(parser.getEventType(), insideVideoClicks);
                        break;
                    case "Linear":
                        insideLinear         = updateNesting(parser.getEventType(), insideLinear);
                        break;
                    case "InLine":
                        insideInline         = updateNesting(parser.getEventType(), insideInline);
                        break;
                    case "Wrapper":
                        insideWrapper        = updateNesting(parser.getEventType(), insideWrapper);
                        break;
                    default:
                        // Leaf values are read only on start tags and only inside InLine or
                        // Wrapper.
                        if (parser.getEventType() == XmlPullParser.START_TAG) {
                            if (insideInline || insideWrapper) {
                                if ("Impression".equals(tag) || "Error".equals(tag)) {
                                    // nextText moves the parser to this element's end tag. The
                                    // following checks still test the same tag name but see the
                                    // parser at END_TAG.
                                    addTrackingUrl(trimToNull(parser.nextText()), tag, trackingUrls);
                                }

                                if (insideLinear) {
                                    if (insideVideoClicks && "ClickTracking".equals(tag)) {
                                        addTrackingUrl(trimToNull(parser.nextText()), tag, trackingUrls);
                                    }

                                    if (insideTrackingEvents && "Tracking".equals(tag)) {
                                        String tracking = null;

                                        // The first event attribute names the bucket. A Tracking
                                        // element without one is skipped.
                                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                                            if (parser.getAttributeName(i).equals("event")) {
                                                tracking = parser.getAttributeValue(i);
                                                break;
                                            }
                                        }

                                        if (!TextUtils.isEmpty(tracking)) {
                                            addTrackingUrl(trimToNull(parser.nextText()), tracking, trackingUrls);
                                        }
                                    }
                                }

                                // Media files, parameters and the click-through are taken only
                                // from an inline ad's Linear element, never from a wrapper.
                                if (insideInline && insideLinear) {
                                    if ("AdParameters".equals(tag) && adParameters == null) {
                                        adParameters = trimToNull(parser.nextText());
                                    } else if ("MediaFile".equals(tag)) {
                                        // Once both URLs are known, further MediaFile elements are
                                        // not read at all, not even their scalable or aspect
                                        // attributes.
                                        if (linearMediaFileUrl == null || vpaidJsUrl == null) {
                                            // Attributes are read before nextText, because they
                                            // are only available while the parser sits on the
                                            // start tag.
                                            String mediaType          = parser.getAttributeValue(null, "type");
                                            String mediaScalable      = parser.getAttributeValue(null, "scalable");
                                            String aspectRation       = parser.getAttributeValue(null, "maintainAspectRatio");
                                            String  mediaFileFramework  = parser.getAttributeValue(null, "apiFramework");

                                            if (!TextUtils.isEmpty(mediaScalable)) {
                                                // Boolean.valueOf accepts "true" in any letter case,
                                                // and any other text gives false. The last MediaFile
                                                // considered decides these values.
                                                scalable = Boolean.valueOf(mediaScalable);
                                            }

                                            if (!TextUtils.isEmpty(aspectRation)) {
                                                maintainAspectRatio = Boolean.valueOf(aspectRation);
                                            }

                                            // An MP4 file wins this branch even when a VPAID file
                                            // is still missing. A file of another type falls
                                            // through to the VPAID test.
                                            if ("video/mp4".equals(mediaType) && linearMediaFileUrl == null) {
                                                linearMediaFileUrl = trimToNull(parser.nextText());
                                            }

                                            else if (vpaidJsUrl == null && "application/javascript".equals(mediaType) && "VPAID".equals(mediaFileFramework)) {

                                                // Width and height are parsed as decimal integers
                                                // from the same start tag.
                                                vpaidWidth  = Integer.parseInt(parser.getAttributeValue(null, "width"));
                                                vpaidHeight = Integer.parseInt(parser.getAttributeValue(null, "height"));

                                                vpaidJsUrl  = trimToNull(parser.nextText());
                                            }
                                        }
                                    } else if ("ClickThrough".equals(tag) && videoClicksClickThrough == null) {
                                        videoClicksClickThrough = trimToNull(parser.nextText());
                                    }
                                }

                                if (insideWrapper && "VASTAdTagURI".equals(tag)) {
                                    adTagUri = trimToNull(parser.nextText());
                                }
                            }
                        }

                        break;
                }
            }

            // The MP4 URL is wrapped in ClickThrough together with the click-through link, and the
            // VPAID script in MediaFile with the parameters and size. The click-through link is
            // shared by both.
            VastAd.ClickThrough clickThrough = !TextUtils.isEmpty(linearMediaFileUrl) ? new VastAd.ClickThrough(linearMediaFileUrl, videoClicksClickThrough) : null;
            VastAd.MediaFile mediaFile = !TextUtils.isEmpty(vpaidJsUrl) ? new VastAd.MediaFile(vpaidJsUrl, videoClicksClickThrough, adParameters, vpaidWidth, vpaidHeight) : null;

            if (clickThrough != null || mediaFile != null || !TextUtils.isEmpty(adTagUri)) {
                // If either media object exists, an inline VastAd is built and adTagUri is
                // ignored. Otherwise a non-empty adTagUri gives a wrapper VastAd. A document with
                // none of these returns null at the end.
                return clickThrough == null && mediaFile == null ? !TextUtils.isEmpty(adTagUri) ? new VastAd(id, adTagUri, new VastAd.TrackingEvents(trackingUrls), scalable, maintainAspectRatio) : null : new VastAd(id, new VastAd.TrackingEvents(trackingUrls), clickThrough, mediaFile, scalable, maintainAspectRatio);
            }

        } finally {
            stringReader.close();
        }

        return null;
    }

    /**
     * Creates the list for a new key on first use and then appends, so repeated URLs are kept.
     */
    private static void addTrackingUrl(@Nullable String url, @NonNull String tag, @NonNull HashMap<String, List<String>> trackingUrls) {
        if(trackingUrls.get(tag) == null) {
            trackingUrls.put(tag, new ArrayList<String>());
        }

        trackingUrls.get(tag).add(url);
    }

    /**
     * START_TAG returns true, END_TAG returns false, and any other event keeps the current value.
     */
    private static boolean updateNesting(int eventType, boolean value) {
        return eventType == XmlPullParser.START_TAG || eventType != XmlPullParser.END_TAG && value;
    }

    @Nullable
    private static String trimToNull(@Nullable String str) {
        // Whitespace-only text becomes null here, so a later element can still supply the value.
        if (str == null) {
            return null;
        }
        String trimmed = str.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }
}

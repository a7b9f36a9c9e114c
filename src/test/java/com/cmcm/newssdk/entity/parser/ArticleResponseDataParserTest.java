/*
 * Tests parsing of an article feed response from JSON. OK is one valid response holding a single
 * article, and other tests reuse it as input. Each test here changes one part of it by string
 * replacement. The checks cover which JSON key feeds which getter, when articles are kept, a
 * Parcel round trip, and decoding of the &quot; entity.
 */
package com.cmcm.newssdk.entity.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.cmcm.newssdk.entity.Article;
import com.cmcm.newssdk.entity.ArticleResponseData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticleResponseDataParserTest {

	/**
	 * Keys that do not match their getters: dv feeds the cursor, offset feeds the next cursor,
	 * cttl feeds the cache time, and back feeds the packet.
	 */
	public static final String OK = "{\"errno\":0,\"msg\":\"ok\",\"actiontime\":100,\"total_number\":1,\"cttl\":60,"
			+ "\"back\":\"b\",\"dv\":\"c1\",\"offset\":\"c2\",\"data\":[{\"aid\":7,\"title\":\"T\","
			+ "\"s_desc\":\"D\",\"source\":\"S\",\"source_url\":\"su\",\"display_url\":\"du\"}]}";

	@Test
	public void parsesArticlesWithTheirOwnKeys() {
		ArticleResponseData data = ArticleResponseDataParser.parseArticleResponseData(OK);
		assertEquals("c1", data.getCursor());
		assertEquals("c2", data.getNextCursor());
		assertEquals(60, data.getCacheTime());
		Article a = data.getArticles().get(0);
		assertEquals(7, a.getArticleId());
		assertEquals("T", a.getTitle());
		assertEquals("D", a.getSDesc());
		assertEquals("S", a.getSource());
		assertEquals("su", a.getSourceUrl());
		assertEquals("du", a.getDisplayUrl());
	}

	@Test
	public void articlesOnlyForErrnoZeroAndMsgOk() {
		// Either a nonzero errno or a msg other than "ok" leaves the article list null rather than
		// empty.
		assertNull(ArticleResponseDataParser.parseArticleResponseData(OK.replace("\"errno\":0", "\"errno\":1"))
				.getArticles());
		assertNull(ArticleResponseDataParser.parseArticleResponseData(OK.replace("\"ok\"", "\"fail\""))
				.getArticles());
	}

	@Test
	public void responseSurvivesAParcelRoundTrip() {
		ArticleResponseData data = ArticleResponseDataParser.parseArticleResponseData(OK);
		Parcel parcel = Parcel.obtain();
		data.writeToParcel(parcel, 0);
		// The position is rewound to 0 so createFromParcel reads from the start of the written
		// data instead of from its end.
		parcel.setDataPosition(0);
		ArticleResponseData copy = ArticleResponseData.CREATOR.createFromParcel(parcel);
		assertEquals("c1", copy.getCursor());
		assertEquals("c2", copy.getNextCursor());
		assertEquals("b", copy.getPacket());
		assertEquals("T", copy.getArticles().get(0).getTitle());
	}

	@Test
	public void quotEntityInTheDescriptionBecomesAQuote() {
		ArticleResponseData data = ArticleResponseDataParser.parseArticleResponseData(
				OK.replace("\"D\"", "\"Boats &quot;and&quot; lights\""));
		assertEquals("Boats \"and\" lights", data.getArticles().get(0).getSDesc());
	}
}

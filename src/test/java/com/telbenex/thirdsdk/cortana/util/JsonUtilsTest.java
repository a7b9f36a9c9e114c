/*
 * Plain JUnit tests of JsonUtils lookups and parsing and of CortanaRequest's contact helpers. They
 * check that null or absent JSON values and unparseable or null input give null or empty results.
 * They also check how the multiple-number check changes as contacts are added.
 */
package com.telbenex.thirdsdk.cortana.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telbenex.thirdsdk.cortana.contacts.model.Contacter;
import com.telbenex.thirdsdk.cortana.contacts.model.CortanaRequest;
import com.telbenex.thirdsdk.cortana.contacts.model.PhoneNumber;

import org.json.JSONObject;
import org.junit.Test;

public class JsonUtilsTest {

	@Test
	public void missingKeysGiveNullAndBadAnswersNoAppointments() throws Exception {
		JSONObject object = new JSONObject("{\"name\":null}");
		// A key present with a JSON null and a key that is absent both give null.
		assertNull(JsonUtils.getString(object, "name"));
		assertNull(JsonUtils.getString(object, "other"));
		assertNull(JsonUtils.getJSONArray(object, "contacts"));
		// Both a non-JSON string and null input give an empty list rather than an exception.
		assertTrue(JsonUtils.parseAppointments("not json").isEmpty());
		assertTrue(JsonUtils.parseAppointments(null).isEmpty());
	}

	@Test
	public void aRequestWithOneNumberIsCalledAtOnceAndTwoNumbersArePicked() {
		CortanaRequest request = new CortanaRequest();
		assertEquals(0, request.getContactCount());
		request.contacts.add(contact("1"));
		// One contact with one number is not multiple; adding a second contact makes it so, while
		// the first contact keeps number 1.
		assertEquals(false, request.hasMultiplePhoneNumbers());
		request.contacts.add(contact("2"));
		assertEquals(true, request.hasMultiplePhoneNumbers());
		assertEquals("1", request.getFirstContact().getPrimaryPhoneNumber().number);
	}

	/**
	 * Builds a contact with a single phone number whose number field is the given text.
	 */
	private static Contacter contact(String number) {
		Contacter contacter = new Contacter();
		PhoneNumber phone = new PhoneNumber();
		phone.number = number;
		contacter.phoneNumbers.add(phone);
		return contacter;
	}
}

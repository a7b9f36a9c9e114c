package com.telbenex.thirdsdk.cortana.model;

import java.io.Serializable;

/**
 * Base of the results that the Cortana services parse; they travel in intents.
 */
public class BaseContacts implements Serializable {
}

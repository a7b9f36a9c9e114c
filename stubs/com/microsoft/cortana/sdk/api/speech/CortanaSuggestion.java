package com.microsoft.cortana.sdk.api.speech;

/** Stand-in for the Cortana SDK's query suggestion; the stand-in makes none. */
public class CortanaSuggestion {
}

/*
 * One string constant kept here so every user compares the same value.
 */
package com.PelvaVex.forWhatsapp.utils;

public class Constants {

    public static final String SERVICE_RESTARTED = "service_restarted";
}

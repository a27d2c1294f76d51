package com.PelvaVex.forWhatsapp.utils;

public class Constants {

    public static final String SERVIE_RESTARTED = "service_restarted";
}

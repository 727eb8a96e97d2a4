package com.renlalio.metrica.cs.util;

/**
 * A business rule of Metrica was broken.
 */
public class MetricaBusinessException extends Exception {
    private static final long serialVersionUID = 6093021528317725462L;

    public MetricaBusinessException(String message) {
        super(message);
    }
}

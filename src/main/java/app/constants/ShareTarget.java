/*
 * Names four share destinations; `values()` returns them in declared order.
 */
package app.constants;

public enum  ShareTarget {
    WhatsApp, Instagram, Facebook, Twitter
}

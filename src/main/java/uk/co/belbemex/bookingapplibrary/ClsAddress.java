/*
 * Holds one address text of a job, starting empty rather than null.
 */
package uk.co.belbemex.bookingapplibrary;

/**
 * One address of a job; Address is "" until it is set.
 */
public class ClsAddress {
    public String Address = "";
}

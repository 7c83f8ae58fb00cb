/*
 * The kinds of pay method; NotSet is ClsPayMethod's default, and Deleted falls back to cash.
 */
package uk.co.belbemex.bookingapplibrary;

public enum PayTypes {Cash, Card, SingleCard, Account, Deleted, NotSet}

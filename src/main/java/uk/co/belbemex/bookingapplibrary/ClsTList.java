package uk.co.belbemex.bookingapplibrary;

/**
 * Address list of BookMe (pickups, destinations); nothing fills it yet.
 */
class ClsTList {
}

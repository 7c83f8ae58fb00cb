/*
 * App entry activity; its behaviour is all inherited from BookMe.
 */
package datamaster.easybook.xrapid;

import uk.co.belbemex.bookingapplibrary.BookMe;

public class MainActivity extends BookMe{

}

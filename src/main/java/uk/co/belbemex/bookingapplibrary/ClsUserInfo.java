/*
 * Loads the saved name, phone and server id once at construction and writes each change straight
 * back to storage.
 */
package uk.co.belbemex.bookingapplibrary;

/**
 * The app's user, kept in storage "User": name and phone (DataValid) and the id the dispatch
 * server issued for them (UserVerified).
 */
public class ClsUserInfo {

    public boolean DataValid;
    public boolean UserVerified;
    public String Name;
    public String Phone;
    public String UserID;
    private final ClsStoredValues Store;

    public ClsUserInfo(BookMe Mi) {
        Store = new ClsStoredValues(Mi, "User");
        Name = Store.LoadValue("Name");
        Phone = Store.LoadValue("Phone");
        UserID = Store.LoadValue("UserID");
        // DataValid needs both name and phone to be non-empty; the id alone decides UserVerified,
        // which ClsServerCtrl reads to reuse the id.
        DataValid = !Name.isEmpty() && !Phone.isEmpty();
        UserVerified = !UserID.isEmpty();
    }

    public void SetUser(String NewName, String NewPhone) {
        Name = NewName;
        Phone = NewPhone;
        Store.SaveValue("Name", Name);
        Store.SaveValue("Phone", Phone);
        DataValid = true;
    }

    /**
     * ClsServerCtrl calls this when the server's UID reply arrives.
     */
    public void SetUserID(String ID) {
        UserID = ID;
        Store.SaveValue("UserID", UserID);
        UserVerified = true;
    }
}

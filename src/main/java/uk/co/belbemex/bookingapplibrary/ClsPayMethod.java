/*
 * Keeps one saved pay method and turns it to and from a ClsUniPack line, field by field, under the
 * names Type, View, Acc, Pass, Token, Data and Data2.
 */
package uk.co.belbemex.bookingapplibrary;

/**
 * One way to pay: an account (ACCName, Password) or a card (Token, Data = expiry, Data2 = first
 * digits). AsString gives the stored form that the String constructor reads back.
 */
public class ClsPayMethod {

    public String ViewName = "";
    public String ACCName = "";
    public String Password = "";
    public String Token = "";
    public String Data = "";
    public String Data2 = "";
    public PayTypes Type = PayTypes.NotSet;

    public ClsPayMethod() {
    }

    /**
     * An empty or unreadable string gives an unset method.
     */
    public ClsPayMethod(String Stored) {
        ClsUniPack P = new ClsUniPack(Stored);
        ViewName = P.SeekData("View");
        ACCName = P.SeekData("Acc");
        Password = P.SeekData("Pass");
        Token = P.SeekData("Token");
        Data = P.SeekData("Data");
        Data2 = P.SeekData("Data2");
        // Type stays NotSet unless the stored Type text exactly equals an enum constant's name, so
        // an absent field or a name such as "card" leaves it unset.
        for (PayTypes T : PayTypes.values()) {
            if (T.name().equals(P.SeekData("Type"))) Type = T;
        }
    }

    /**
     * Fields go out in the order they are written here, with Type first.
     */
    public String AsString() {
        ClsUniPack P = new ClsUniPack();
        P.PackHeader("Type", Type.name());
        P.PackHeader("View", ViewName);
        P.PackHeader("Acc", ACCName);
        P.PackHeader("Pass", Password);
        P.PackHeader("Token", Token);
        P.PackHeader("Data", Data);
        P.PackHeader("Data2", Data2);
        return P.Packet();
    }
}

/*
 * Holds the booking company's identity and options. The constructor first applies defaults, then
 * reads the name, town, phone number, address, position, app id and company id from string
 * resources, and then reads fixed flags from the Set resource. SetPaymentSettings is called
 * separately and fills the payment switches from a setting string.
 */
package uk.co.belbemex.bookingapplibrary;

public class ClsCompanyInfo  {

    public Boolean EnableChipPin;
    public Boolean EnableAccounts;
    public int ID;
    public String Name;
    public String Town;
    public String PhoneNumber;
    public String Addr;
    public String Lat;
    public String Lon;
    public String AppId;
    public String Availibilty;
    public int AvailCol;
    public boolean RxAvailInfo;
    public String OptionList;
    public int MaxPPL;
    public boolean NoPinRequired;
    public boolean EnablePayments;
    public Boolean EnableStripePay;
    public String StripePubKey;

    public void SetPaymentSettings(String PaymentSetting)
    {
        // SCD StripeClientData
        ClsSettingString StrSet = new ClsSettingString(PaymentSetting);
        // EnablePayments is only ever switched on here; if the string is not valid, it keeps the
        // false that DefaultSettings gave it.
        if (StrSet.Valid)
        {
            EnablePayments=true;
        }
        EnableStripePay = StrSet.isEnabled("SCD");
        StripePubKey = StrSet.GetSetting("SCD");
        EnableChipPin = StrSet.isEnabled("CP");
        EnableAccounts = StrSet.isEnabled("ACC");
    }


    public ClsCompanyInfo (BookMe Mi) {
        DefaultSettings();
        Name = Mi.getString(R.string.CompName);
        Town = Mi.getString(R.string.CompTown);
        PhoneNumber = Mi.getString(R.string.CompNumber);
        Addr = Mi.getString(R.string.CompAddr);
        Lat = Mi.getString(R.string.CompLocN);
        Lon = Mi.getString(R.string.CompLocE);
        AppId = Mi.getString(R.string.App_ID);
        String ComID=  Mi.getString(R.string.CompID);
        // A non-numeric company id does not stop start-up: the id becomes 0 and the name shows
        // "Invalid ID" instead.
        try {
            ID = Integer.valueOf(ComID);
        } catch (Exception E){
            ID = 0;
            Name="Invalid ID";
        }
        GetFixedSettings(Mi);
    }

    private void DefaultSettings()
    {
        OptionList=""; MaxPPL=8; EnablePayments=false; StripePubKey="";
    }

    private void GetFixedSettings(BookMe main)
    {
        NoPinRequired = false;
        String Sx=main.getString(R.string.Set);
        // This is a substring test, so "#NoPin" anywhere in the Set resource turns the PIN
        // requirement off.
        if (Sx.contains("#NoPin")) NoPinRequired=true;

    }

}

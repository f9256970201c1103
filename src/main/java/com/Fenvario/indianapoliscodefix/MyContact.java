package com.Fenvario.indianapoliscodefix;

/**
 * A row of the contacts_backup table: the phone's data row id, the name, the number as it was
 * backed up, the number written back to the phone, whether it was updated, and the number without
 * separators.
 */
public class MyContact {

	private int ID;
	private String ContactId;
	private String Name;
	private String InitialPhoneNumber;
	private String ModifiedPhoneNumber;
	private short IsUpdated;
	private String StrippedNumber;

	public MyContact() {
	}

	public MyContact(String contactId, String name, String initialPhoneNumber, String modifiedPhoneNumber, short isUpdated,
			String strippedNumber) {
		ContactId = contactId;
		Name = name;
		InitialPhoneNumber = initialPhoneNumber;
		ModifiedPhoneNumber = modifiedPhoneNumber;
		IsUpdated = isUpdated;
		StrippedNumber = strippedNumber;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getContactId() {
		return ContactId;
	}

	public void setContactId(String contactId) {
		ContactId = contactId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getInitialPhoneNumber() {
		return InitialPhoneNumber;
	}

	public void setInitialPhoneNumber(String initialPhoneNumber) {
		InitialPhoneNumber = initialPhoneNumber;
	}

	public String getModifiedPhoneNumber() {
		return ModifiedPhoneNumber;
	}

	public void setModifiedPhoneNumber(String modifiedPhoneNumber) {
		ModifiedPhoneNumber = modifiedPhoneNumber;
	}

	public short getIsUpdated() {
		return IsUpdated;
	}

	public void setIsUpdated(short isUpdated) {
		IsUpdated = isUpdated;
	}

	public String getStrippedNumber() {
		return StrippedNumber;
	}
}

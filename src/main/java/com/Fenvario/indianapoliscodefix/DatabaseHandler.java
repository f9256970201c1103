/*
 * Keeps a local SQLite copy of the device's phone numbers so they can be rewritten in the system
 * contacts provider and later restored, plus two small tables of invitation ids.
 * GetEveryContactFromPhone reads phone rows from the provider and SaveContactsInDB replaces the
 * local snapshot with them. The pending queries pick the rows still to change. UpdateContacts or
 * RevertContacts then write numbers back to the provider in batches, marking each batch in the
 * local table and adjusting a single counter row. Each method opens the database through the
 * helper and closes it before returning, so methods that call one another simply reopen it.
 */
package com.Fenvario.indianapoliscodefix;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

    // DB Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "indianapoliscodefixManager";
    // Contacts table name
    private static final String TABLE_CONTACTS = "contacts_backup";
    /**
     * Table holding one integer row, created with value 0 in onCreate; UpdateCountInDB adds to it
     * and GetUpdatedContactsCount reads it.
     */
    private static final String TABLE_UPDATE_COUNT = "ContactsUpdateCnt";

    /**
     * Columns fetched per phone row: the data row's _ID, the display name and the number.
     * GetEveryContactFromPhone looks each one up by name, so the order here does not matter.
     */
    private static final String[] PROJECTION = new String[] {
        ContactsContract.CommonDataKinds.Phone._ID,
        ContactsContract.Data.DISPLAY_NAME,
        ContactsContract.CommonDataKinds.Phone.NUMBER
        };
    
    
    private static final String KEY_COUNT = "Countt";

    private static final String TABLE_INVITATIONS = "tblInvitations";
    private static final String KEY_INV_IDS = "InvitationIds";
    
    private static final String TABLE_MY_INVITATION = "tblMyInvitationId";
    private static final String KEY_MY_INV_ID = "MyInvitationId";
    
    private static final String KEY_ID = "id";
    private static final String KEY_CONTACT_ID = "ContactId";
    private static final String KEY_NAME = "Name";
    private static final String KEY_OLD_PH_NO = "old_phone_number";
    private static final String KEY_NEW_PH_NO = "new_phone_number";
    /**
     * Status column declared TEXT but written from the values 0 and 1; the pending and updated
     * queries compare it with 0.
     */
    private static final String IS_UPDATED = "isUpdated";
    private static final String KEY_STRIPPED = "stripped_number";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    
    
    
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
    	
        // Column order here fixes the cursor positions 0 to 6 (id, ContactId, Name, old, new,
        // isUpdated, stripped) that the readers below use. Adding or reordering columns shifts
        // those getString/getShort indexes.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CONTACTS + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_CONTACT_ID + " TEXT," + KEY_NAME + " TEXT,"
                + KEY_OLD_PH_NO + " TEXT," + KEY_NEW_PH_NO + " TEXT," + IS_UPDATED + " TEXT," + KEY_STRIPPED + " TEXT);";
        db.execSQL(CREATE_CONTACTS_TABLE);
    	String CREATE_CONTACT_COUNT_TABLE = "CREATE TABLE " + TABLE_UPDATE_COUNT + "("+ KEY_COUNT + " INTEGER " +");";
    	db.execSQL(CREATE_CONTACT_COUNT_TABLE);
    	// The counter table must hold exactly one row. UpdateCountInDB updates without a WHERE
    	// clause and GetUpdatedContactsCount reads only the first row, so without this insert
    	// count changes would touch nothing and reads would return -1.
    	String INSERT_CMD= "Insert into "+ TABLE_UPDATE_COUNT +" values (0) ";
    	db.execSQL(INSERT_CMD);
    	
    	String CREATE_INVITATION_TABLE = "CREATE TABLE "+ TABLE_INVITATIONS + "("+ KEY_INV_IDS + " TEXT "+ ");";
    	db.execSQL(CREATE_INVITATION_TABLE);
    	
    	
    	String CREATE_MY_INVITATION_TABLE = "CREATE TABLE "+ TABLE_MY_INVITATION + "("+ KEY_MY_INV_ID + " TEXT "+ ");";
    	db.execSQL(CREATE_MY_INVITATION_TABLE);
    }
    
    

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
    
    
    
    /**
     * Stores an id only if it is not already present. The update matches rows already holding MyId
     * and rewrites them with the same value, so a zero result means the id is new and is inserted.
     * Any exception is logged and the transaction ends unmarked, so nothing is kept.
     */
    public void SaveMyInvitationId(String MyId){
    	SQLiteDatabase db = this.getWritableDatabase();
    	String where = KEY_MY_INV_ID+"=?";
    	try {
	    	db.beginTransaction();
			String[] whereArgs = new String[] {MyId};
	        ContentValues values = new ContentValues();
			values.put(KEY_MY_INV_ID, MyId);
			
			 // updating row
	        int i = db.update(TABLE_MY_INVITATION, values, where, whereArgs);
	        if (i == 0){
	        	com.Fenvario.indianapoliscodefix.MyLog.d("DATABASE : ", "Inserting a record");
	        	db.insert(TABLE_MY_INVITATION, null, values);
	        }else{
	        	com.Fenvario.indianapoliscodefix.MyLog.d("DATABASE : ", "Updated the record");
	        }
	        
	        // Reached only when neither branch threw; endTransaction in finally commits only if
	        // this mark was set.
	        db.setTransactionSuccessful();
    	}catch(Exception ex){
    		com.Fenvario.indianapoliscodefix.MyLog.e("Exception saving" , ex.getMessage());
    	}finally{
	        db.endTransaction();    	
	        db.close();
	        	}
    }
    
    /**
     * Collects the single column of every row; an empty table yields an empty list, and an error
     * is logged with the rows read so far returned.
     */
    public List<String> GetMyInvitationId(){
    	List<String> toReturn = new ArrayList<String>();
    	String selectQuery = "SELECT  * FROM " + TABLE_MY_INVITATION;
    	 SQLiteDatabase db = this.getWritableDatabase();
         Cursor cursor = db.rawQuery(selectQuery, null);
         try{
	         if (cursor.moveToFirst()) {
	             do {
	            	 toReturn.add(cursor.getString(0));
	             } while (cursor.moveToNext());
	         }
         }catch(Exception ex){
        	 com.Fenvario.indianapoliscodefix.MyLog.e(ex.getMessage());
        	 ex.printStackTrace();
        	 }finally{
	         cursor.close();
	         db.close();
         }
    	return toReturn;
    }
    
    /**
     * Logs each stored id for debugging; the database is not changed.
     */
    public void ShowMyInvitationId(){
    	List<String> currentDB = GetMyInvitationId();
    	for( int i = 0 ;i < currentDB.size(); i++){
    		com.Fenvario.indianapoliscodefix.MyLog.d("My Invitation Id : ", currentDB.get(i));
    	}
    }
    
    
    /**
     * Applies the same insert-if-absent pattern as SaveMyInvitationId to each element inside one
     * transaction. The result counts elements visited and is incremented before each write, so
     * three ids that all succeed return 3. An SQLException sets it to -1 and rolls back every
     * write. Any other exception is logged, the work is rolled back, and the count reached so far
     * is returned.
     */
    public int SaveInvitationsInDB(String[] lst){
    	int toReturn = 0;
    	SQLiteDatabase db = this.getWritableDatabase();
    	String where = KEY_INV_IDS+"=?";
    	try {
	    	db.beginTransaction();
			for (int i = 0; i < lst.length; i++) {
				toReturn++;
				String[] whereArgs = new String[] {lst[i]};
		        ContentValues values = new ContentValues();
				values.put(KEY_INV_IDS, lst[i]);
				
				 // updating row
		        int j = db.update(TABLE_INVITATIONS, values, where, whereArgs);
		        if (j == 0){
		        	com.Fenvario.indianapoliscodefix.MyLog.d("DATABASE : ", "Inserting a record");
		        	db.insert(TABLE_INVITATIONS, null, values);
		        }else{
		        	com.Fenvario.indianapoliscodefix.MyLog.d("DATABASE : ", "Updated the record");
		        }
			}
	        db.setTransactionSuccessful();
    	}catch(SQLException ex){
    		toReturn = -1;
    	}catch(Exception ex){
    		com.Fenvario.indianapoliscodefix.MyLog.e("Exception saving" , ex.getMessage());
    	}finally{
	        db.endTransaction();    	
	        db.close();
    	}
    	return toReturn;
    }
    
    /**
     * Reads every stored invitation id from the one-column table; an empty table gives an empty
     * list.
     */
    public List<String> GetInvitationIdsFromDB(){
    	List<String> toReturn = new ArrayList<String>();
    	SQLiteDatabase db = this.getWritableDatabase();
    	String selectQuery = "SELECT  * FROM " + TABLE_INVITATIONS;
    	 Cursor cursor = db.rawQuery(selectQuery, null);
         try{
	         if (cursor.moveToFirst()) {
	             do {
	            	 toReturn.add(cursor.getString(0));
	             } while (cursor.moveToNext());
	         }
         }catch(Exception ex){
        	 com.Fenvario.indianapoliscodefix.MyLog.e(ex.getMessage());
        	 ex.printStackTrace();
        	 }finally{
	         cursor.close();
	         db.close();
         }
    	return toReturn;
    }
    
    /**
     * Debug output only: logs each invitation id returned by GetInvitationIdsFromDB.
     */
    public void ShowInvitations(){
    	List<String> currentDB = GetInvitationIdsFromDB();
    	for( int i = 0 ;i < currentDB.size(); i++){
    		com.Fenvario.indianapoliscodefix.MyLog.d("Invitation Id : ", currentDB.get(i));
    	}
    }
    
    
    /**
     * Builds one MyContact per phone data row, not per person, so a person with two numbers yields
     * two entries. The initial and modified numbers both start as the raw number and the status
     * starts at 0. The stripped number drops separator characters, so "555-12 34" becomes
     * "5551234". On any exception the error is logged and the entries gathered so far are
     * returned.
     */
    public List<MyContact> GetEveryContactFromPhone(Context activity) {
        List<MyContact> lstToReturn = new ArrayList<MyContact>();
        try {        	
            ContentResolver cr = activity.getContentResolver();
            Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION, null, null, null);
            int contactIdIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
            int displayNameIndex = phones.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
            int numberIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            
            while (phones.moveToNext()){
                // The value kept as the contact id is Phone._ID, the data row's own id.
                // UpdateContacts and RevertContacts select on Data._ID with it, so both sides
                // refer to the same row.
                String contactId = phones.getString(contactIdIndex);
                String name = phones.getString(displayNameIndex);
                String OriginalPhoneNumber = phones.getString(numberIndex);

                String strippedNumber = PhoneNumberUtils.stripSeparators(OriginalPhoneNumber);
                MyContact ent = new MyContact(contactId,name,OriginalPhoneNumber,OriginalPhoneNumber,(short)0,strippedNumber);
                lstToReturn.add(ent);
            }
            phones.close();
        }
        catch (Exception ex) {
        	ex.printStackTrace();
        	MyLog.e(ex.getMessage());
        }
        
        return lstToReturn;

    }
    
    
    
    /**
     * Replaces the local snapshot with the given list. The result is the list size on success and
     * -1 on SQLException. SQLiteDatabase.insert reports failure through its return value rather
     * than by throwing, so the size is returned even when a row is not written. An empty list
     * empties the table and returns 0.
     */
    public int SaveContactsInDB(List<MyContact> listOfContacts) {
    	    	
    	// Clears the previous snapshot so the table mirrors only the latest list. This delete runs
    	// on its own, before the transaction below begins, so it is not undone if the inserts roll
    	// back.
    	getWritableDatabase().execSQL("Delete from "+ TABLE_CONTACTS);
    	int toReturn = 0;
        // SQLiteOpenHelper hands back its cached instance, so this is the same connection the
        // delete used.
        SQLiteDatabase db = this.getWritableDatabase();
    	try{
	    	toReturn = listOfContacts.size();
	        db.beginTransaction();        
	        
	        for (int i=0;i<listOfContacts.size();i++) {
	            ContentValues values = new ContentValues();
	            values.put(KEY_CONTACT_ID, listOfContacts.get(i).getContactId());         
	            values.put(KEY_NAME, listOfContacts.get(i).getName());
	            values.put(KEY_OLD_PH_NO, listOfContacts.get(i).getInitialPhoneNumber());
	            values.put(KEY_NEW_PH_NO, listOfContacts.get(i).getModifiedPhoneNumber());
	            values.put(IS_UPDATED, listOfContacts.get(i).getIsUpdated());
	            values.put(KEY_STRIPPED,listOfContacts.get(i).getStrippedNumber());
	            db.insert(TABLE_CONTACTS, null, values);         
	        } 
	        db.setTransactionSuccessful();
    	}catch (SQLException e) {
    		toReturn = -1;
            MyLog.e(e.getMessage());
            e.printStackTrace();
        }finally {
            db.endTransaction(); 
            db.close();
        }
    	return toReturn;
    }
    
    
    /**
     * Writes each contact's modified number into DATA1 of the provider data row whose _ID matches
     * its contact id. Operations are sent in batches of 300, and after each applied batch
     * UpdateStatusInDB marks those contacts updated locally and raises the counter. Example: 650
     * contacts run as 300, 300 and 50, returning 650. Any exception returns -1, while batches
     * already applied stay changed and marked.
     */
    public long UpdateContacts(Context con, List<MyContact> lstContact) {
    	long toReturn ;
        try {
        	Integer countSuccess = 0;
        	ContentResolver contentResolver = con.getContentResolver();
        	String where = ContactsContract.Data._ID+" = ?";
        	ContentProviderOperation op;
        	ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        	ContentProviderResult[] count;
        	String[] numberParams;
        	Integer batchSize = 300;
        	Integer counter = 0;
        	Integer mainCounter = 0;
        	List<MyContact> lstUpdated = new ArrayList<MyContact>();
        	while(mainCounter < lstContact.size()){
        			String ContactId = lstContact.get(mainCounter).getContactId();
        			String number =  lstContact.get(mainCounter).getModifiedPhoneNumber();
		        	numberParams = new String[]{ ContactId };        	
		            // specify the update URI and build your update operation
		            op = ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI).withSelection(where, 
		                            numberParams)
		                            .withValue(ContactsContract.Data.DATA1, number)
		                            .build();
		            ops.add(op);
		            counter++;
		            lstUpdated.add(lstContact.get(mainCounter));
		            MyLog.d("Update Problem", "Item being updated is "+ lstContact.get(mainCounter).getInitialPhoneNumber());
		            // counter is reset to 0 after every flush, so this fires exactly when a batch
		            // reaches 300. ops and lstUpdated are then replaced or cleared so each batch
		            // holds only its own contacts.
		            if(counter % batchSize == 0){
		            	counter = 0;
		            	 count = contentResolver.applyBatch(ContactsContract.AUTHORITY, ops);
		            	 if( count !=null){
		            		 // Adds the number of results, which equals the number of operations
		            		 // in the batch, not the number of rows each one changed.
		            		 countSuccess = countSuccess + count.length;
		            	 }else{
		            		 MyLog.d("Update Problem",  "batch update failed");
		            	 }
		            	 ops  = new ArrayList<ContentProviderOperation>();
		            	 // Local status changes only after applyBatch returns. If it throws, this
		            	 // line is skipped and the batch's contacts stay pending.
		            	 this.UpdateStatusInDB(lstUpdated);
		            	 lstUpdated.clear();
		            }
		            mainCounter++;
        		}
        	// Sends the remainder smaller than a full batch. With exactly 300 or 600 contacts
        	// counter is 0 here and nothing more is sent. An empty list skips both parts and
        	// returns 0.
        	if(counter != 0){
        		   
	        	 count = contentResolver.applyBatch(ContactsContract.AUTHORITY, ops);
            	 if( count !=null){
            		 countSuccess = countSuccess + count.length;
            	 }else{
            		 MyLog.d("Update Problem",  "batch update failed");
            	 }
            	 // lstUpdated always holds at least one contact when counter is non-zero, so
            	 // get(0) has an element.
            	 MyLog.d("Update Problem","Item being updated is "+ lstUpdated.get(0).getInitialPhoneNumber());
	        	 this.UpdateStatusInDB(lstUpdated);
        	}
			toReturn = countSuccess;
           }
        catch (Exception e) {
        	e.printStackTrace();
			toReturn = -1;
        }
        return toReturn;
    }
    
    
    
    /**
     * Sets isUpdated to 1 for the listed contacts with one UPDATE whose IN list is the ids joined
     * by commas; ids 12 and 15 give "ContactId IN (12,15)". Returns the number of rows changed, or
     * -1 on SQLException. Afterwards the counter is raised by the list size, whether or not the
     * update succeeded.
     */
    public Integer UpdateStatusInDB(List<MyContact> lstContact){
    	Integer toReturn = -1;
    	SQLiteDatabase db = this.getWritableDatabase();
        try{
        	db.beginTransaction();
	        String ContactIds = "";
	        for (int i =0; i < lstContact.size();i++){
	            ContactIds +=lstContact.get(i).getContactId()+",";
	            }
	        // Removes only the trailing comma left by the loop, turning "12,15," into "12,15".
	        ContactIds = ContactIds.replaceAll(",$", "");
	        MyLog.d("Update Problem","The contacts id to be updated in DB is "+ ContactIds);
	        ContentValues values = new ContentValues();
	        values.put(IS_UPDATED, 1); // Status.
	        toReturn = db.update(TABLE_CONTACTS, values, KEY_CONTACT_ID+" IN (" + ContactIds+")", null);
	        MyLog.d("Update Problem","ToReturn is  "+ toReturn);
        	db.setTransactionSuccessful();
        }catch(SQLException ex){
        	MyLog.e(ex.getMessage());
        	ex.printStackTrace();
        	toReturn = -1;
        }
        finally{
        	db.endTransaction();    	
        	db.close();
        }
        // Runs after endTransaction and close; UpdateCountInDB reopens the database itself.
        this.UpdateCountInDB(lstContact.size());
        return toReturn;
    }
    
    
    
    
    
    
    
    /**
     * Mirrors UpdateContacts but writes each contact's initial number back to DATA1, with the same
     * 300-operation batching. After each applied batch, RevertStatusInDB resets the local status
     * and lowers the counter. Returns the number of operations in applied batches, or -1 on any
     * exception.
     */
    public long RevertContacts(Context con, List<MyContact> lstContact) {
    	long toReturn ;
        try {
        	Integer countSuccess = 0;
        	ContentResolver contentResolver = con.getContentResolver();
        	String where = ContactsContract.Data._ID+" = ?";
        	ContentProviderOperation op;
        	ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        	ContentProviderResult[] count;
        	String[] numberParams;
        	Integer batchSize = 300;
        	Integer counter = 0;
        	Integer mainCounter = 0;
        	List<MyContact> lstUpdated = new ArrayList<MyContact>();
        	while(mainCounter < lstContact.size()){
        			String ContactId = lstContact.get(mainCounter).getContactId();
        			String InitialNumber = lstContact.get(mainCounter).getInitialPhoneNumber();
		        	numberParams = new String[]{ ContactId };        	
		            // specify the update URI and build your update operation
		            op = ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI).withSelection(where, 
		                            numberParams)
		                            .withValue(ContactsContract.Data.DATA1, InitialNumber)
		                            .build();
		            ops.add(op);
		            counter++;
		            lstUpdated.add(lstContact.get(mainCounter));
		            if(counter % batchSize == 0){
		            	counter = 0;
		            	 count = contentResolver.applyBatch(ContactsContract.AUTHORITY, ops);
		            	 if( count !=null){
		            		 countSuccess = countSuccess + count.length;
		            	 }else{
		            		 System.out.println("batch update failed");
		            	 }
		            	 ops  = new ArrayList<ContentProviderOperation>();
		            	 // At this point lstUpdated holds the contacts of the batch just sent, so
		            	 // the reset runs for exactly those ids.
		            	 if(lstUpdated.size() > 0){
		            		 this.RevertStatusInDB(lstUpdated);
		            	 }
		            	 lstUpdated.clear();
		            }
		            mainCounter++;
        		}
        	// Sends the final partial batch, as in UpdateContacts, so only exact multiples of 300
        	// skip this step.
        	if(counter != 0){
        		   
	        	 count = contentResolver.applyBatch(ContactsContract.AUTHORITY, ops);
            	 if( count !=null){
            		 countSuccess = countSuccess + count.length;
            	 }else{
            		 System.out.println("batch update failed");
            	 }
            	 if(lstUpdated.size() > 0){
            		 this.RevertStatusInDB(lstUpdated);
            	 }
        	}
			toReturn = countSuccess;
           }
        catch (Exception e) {
        	MyLog.e(e.getMessage());
        	e.printStackTrace();
			toReturn = -1;
        }
        return toReturn;
    }
    
    
    
    /**
     * Sets isUpdated back to 0 for the listed ids using the same comma-joined IN list as
     * UpdateStatusInDB. It then subtracts the list size from the counter by passing a negative
     * amount, so 5 contacts add -5. Returns the rows changed, or -1 on SQLException.
     */
    public Integer RevertStatusInDB(List<MyContact> lstContact){
    	Integer toReturn = -1;
    	SQLiteDatabase db = this.getWritableDatabase();
        try{
        	db.beginTransaction();
	        String ContactIds = "";
	        for (int i =0; i < lstContact.size();i++){
	            ContactIds +=lstContact.get(i).getContactId()+",";
	            }
	        ContactIds = ContactIds.replaceAll(",$", "");
	        ContentValues values = new ContentValues();
	        values.put(IS_UPDATED, 0); // Status.
	        toReturn = db.update(TABLE_CONTACTS, values, KEY_CONTACT_ID+" IN (" + ContactIds+")", null);
        	db.setTransactionSuccessful();
        }catch(SQLException ex){
        	MyLog.e(ex.getMessage());
        	ex.printStackTrace();
        	toReturn = -1;
        }
        finally{
        	db.endTransaction();    	
        	db.close();
        }
        MyLog.d("Reverting count "+ lstContact.size());
        int siz = lstContact.size();
        siz = siz * -1;
        this.UpdateCountInDB(siz);
        return toReturn;
    }
    
    
    /**
     * Loads every snapshot row in the column positions fixed by onCreate. The stripped number at
     * position 6 is not copied into the entries. Errors are logged and the rows read so far are
     * returned.
     */
    public List<MyContact> GetEveryContactsFromDB(){
    	List<MyContact> lstToReturn = new ArrayList<MyContact>();
	    // Select All Query
	    String selectQuery = "SELECT  * FROM " + TABLE_CONTACTS;
	 
	    SQLiteDatabase db = this.getWritableDatabase();
	    Cursor cursor = db.rawQuery(selectQuery, null);
         try{
		 // looping through all rows and adding to list
         if (cursor.moveToFirst()) {
	        do {
	            MyContact contact = new MyContact();
	            // The INTEGER PRIMARY KEY is read as text and parsed back to an int.
	            contact.setID(Integer.parseInt(cursor.getString(0)));
	            contact.setContactId(cursor.getString(1));
	            contact.setName(cursor.getString(2));
	            contact.setInitialPhoneNumber(cursor.getString(3));
	            contact.setModifiedPhoneNumber(cursor.getString(4));
	            contact.setIsUpdated(cursor.getShort(5));
	            
	            // Adding contact to list
	            lstToReturn.add(contact);
	        } while (cursor.moveToNext());
         }
	 
         }catch(Exception ex){
        	 MyLog.e(ex.getMessage());
        	 ex.printStackTrace();
        	 }finally{
         cursor.close();
         db.close();
         }
	 
         return lstToReturn;
    	
    }
    
    
    /**
     * Groups pending rows by their first two characters and length, counts each group, and orders
     * groups by that count, largest first. A row is pending when its status is 0, it has no '+',
     * it does not start with "00" and it is exactly 7 characters. Example: "5551234", "5559876"
     * and "4441111" give ("55", "7", 2) then ("44", "7", 1). Because of the length filter, 7 is
     * the only length ever returned.
     */
    public List<PendingContactsCategory> GetPendingContactsByCategory(Context context){
    	List<PendingContactsCategory> lstToReturn = new ArrayList<PendingContactsCategory>();
	    // Pending numbers grouped by their first two digits and length
	    String selectQuery = "SELECT  substr(Replace(stripped_number,' ',''),1,2),length(Replace(stripped_number,' ','')),count(1) FROM " + TABLE_CONTACTS
	    		+" where "+
	    		KEY_STRIPPED + " not like '%+%' and substr("+KEY_STRIPPED+",1,2)<>'00' and "+IS_UPDATED+"=0"
	    	    + " and length(stripped_number) = 7 "
	    		+" group by substr(Replace(stripped_number,' ',''),1,2),length(Replace(stripped_number,' ','')) order by 3 desc";
	    
	 
	    SQLiteDatabase db = this.getWritableDatabase();
	    Cursor cursor = db.rawQuery(selectQuery, null);
         try{
		 // looping through all rows and adding to list
         if (cursor.moveToFirst()) {
	        do {
	        	PendingContactsCategory ent = new PendingContactsCategory();
	        	// Column 1 is the length, read with getString, so it arrives as text such as "7".
	        	ent.StartingWith = cursor.getString(0);
	        	ent.Length = cursor.getString(1);
	        	ent.Count = cursor.getInt(2);
	            // Adding category to list
	            lstToReturn.add(ent);
	        } while (cursor.moveToNext());
         }
	 
         }catch(Exception ex){
        	 MyLog.e(ex.getMessage());
        	 ex.printStackTrace();
        	 }finally{
         cursor.close();
         db.close();
         }
	 
         return lstToReturn;
    	
    }
    
    
    /**
     * Uses the same WHERE clause as GetPendingContacts, so the two agree; the total comes from the
     * cursor's row count, not from COUNT.
     */
    public int GetPendingContactsCount(Context context){
     int count  = 0;
        String selectQuery = "SELECT  * FROM " + TABLE_CONTACTS + " where "+ IS_UPDATED + " = 0 and "+ 
        		KEY_STRIPPED + " not like '%+%' and length(stripped_number) = 7 "
        		+" and substr("+KEY_STRIPPED+",1,2)<>'00' order by "+KEY_STRIPPED;
     
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try{
        	count = cursor.getCount();
             }catch(Exception ex){
            	 MyLog.e(ex.getMessage());
            	 }finally{
             cursor.close();
             db.close();
             }
     
             return count;
        }

    /**
     * Counts every row shorter than 7 characters, whatever its status. Rows with a null stripped
     * number match none of the three count queries, because length(NULL) is NULL.
     */
    public int GetOtherCount(Context context){
     int count  = 0;
        String selectQuery = "SELECT  * FROM " + TABLE_CONTACTS + " where "+ 
        		"length(stripped_number) < 7 order by "+KEY_STRIPPED;
        
     
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try{
        	count = cursor.getCount();
             }catch(Exception ex){
            	 MyLog.e(ex.getMessage());
            	 }finally{
             cursor.close();
             db.close();
             }
     
             return count;
        }

    /**
     * Counts rows longer than 7 characters, updated or not. Together with GetOtherCount and the
     * 7-character rows, this splits the snapshot by length.
     */
    public int GetInternationalFormatContactsCount(Context context){
     int count  = 0;
        String selectQuery = "SELECT  * FROM " + TABLE_CONTACTS + " where "+ 
        		 "length(stripped_number) > 7 ";
        
     
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try{
        	count = cursor.getCount();
             }catch(Exception ex){
            	 MyLog.e(ex.getMessage());
            	 }finally{
             cursor.close();
             db.close();
             }
     
             return count;
        }
    
    
    
 /**
  * Returns the rows chosen by the pending filter, sorted by the stripped number as text. An
  * exception is logged and the rows read so far are returned.
  */
 public List<MyContact> GetPendingContacts(Context context){
        
        List<MyContact> lstToReturn = new ArrayList<MyContact>();
        String selectQuery = "SELECT  * FROM " + TABLE_CONTACTS + " where "+ IS_UPDATED + " = 0 and "+ 
        		KEY_STRIPPED + " not like '%+%' and length(stripped_number) = 7 "
        		+" and substr("+KEY_STRIPPED+",1,2)<>'00' order by "+KEY_STRIPPED;
        // Logs the full SQL text of the pending query.
        MyLog.d("Select All pending  contacts",selectQuery);
     
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try{
         // looping through all rows and adding to list
         if (cursor.moveToFirst()) {
                do {
                    MyContact contact = new MyContact();
                    contact.setID(Integer.parseInt(cursor.getString(0)));
                    contact.setContactId(cursor.getString(1));
                    contact.setName(cursor.getString(2));
                    contact.setInitialPhoneNumber(cursor.getString(3));
                    contact.setModifiedPhoneNumber(cursor.getString(4));
                    contact.setIsUpdated(cursor.getShort(5));
                    
                    // Adding contact to list
                    lstToReturn.add(contact);
                } while (cursor.moveToNext());
         }
         
             }catch(Exception ex){
            	 MyLog.e(ex.getMessage());
            	 }finally{
             cursor.close();
        	 db.close();
        	 }
         
             return lstToReturn;
        }

    /**
     * Returns rows whose status is above 0, which are those set to 1 by UpdateStatusInDB and not
     * yet reset. Their initial numbers are what RevertContacts writes back.
     */
    public List<MyContact> GetAllUpdatedContactsFromDB(){
    	List<MyContact> lstToReturn = new ArrayList<MyContact>();
	    String selectQuery = "SELECT  * FROM " + TABLE_CONTACTS + " where "+ IS_UPDATED + " > 0";
	 
	    SQLiteDatabase db = this.getWritableDatabase();
	    Cursor cursor = db.rawQuery(selectQuery, null);
        try{
		 // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
	        do {
	            MyContact contact = new MyContact();
	            contact.setID(Integer.parseInt(cursor.getString(0)));
	            contact.setContactId(cursor.getString(1));
	            contact.setName(cursor.getString(2));
	            contact.setInitialPhoneNumber(cursor.getString(3));
	            contact.setModifiedPhoneNumber(cursor.getString(4));
	            contact.setIsUpdated(cursor.getShort(5));
	            
	            // Adding contact to list
	            lstToReturn.add(contact);
	        } while (cursor.moveToNext());
        }
	 
        }catch(Exception ex){
       	 MyLog.e(ex.getMessage());
       	 ex.printStackTrace();
       	 }finally{
        cursor.close();
        db.close();
        }
	 
        return lstToReturn;
    	
    }
    
    
    
    // Getting contacts Count
    public int GetContactsCount() {
        // Total snapshot rows regardless of status, taken from the cursor's row count.
        String countQuery = "SELECT  * FROM " + TABLE_CONTACTS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        // return count
        return count;
    }

    /**
     * Logs the snapshot as INSERT statements for a table named tblPhones1, which this helper does
     * not create. The text is flushed whenever it passes 3000 characters, keeping each log call
     * bounded. The last partial chunk is logged after the loop, and it is an empty string when the
     * table is empty.
     */
    public void ShowDB(){
    	List<MyContact> list = this.GetEveryContactsFromDB();
    	String finalSQL ="";
    	for (int i=0;i<list.size();i++){
    		finalSQL += "Insert into tblPhones1 values ('"+ list.get(i).getID() +"','"+ list.get(i).getContactId()+"','"+ list.get(i).getName()+"','"+
    	     list.get(i).getInitialPhoneNumber()+"','"+ list.get(i).getModifiedPhoneNumber()+"','"+ list.get(i).getIsUpdated()+"');\n";
    	     if (finalSQL.length() > 3000){
    	    	 MyLog.d(finalSQL);
    	     finalSQL = "";
    	    	 }
    	}
   	 MyLog.d(finalSQL);
    }
    
    
    // Getting updated contacts count
    public int GetUpdatedContactsCount() {
    	// -1 means no counter row was found or reading failed. Otherwise the result is the first
    	// row's value, which UpdateStatusInDB raises and RevertStatusInDB lowers.
    	int count = -1;
        String countQuery = "SELECT  * FROM " + TABLE_UPDATE_COUNT;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        try{
        	MyLog.d("Inside updating count");
	        if (cursor.moveToFirst()){
	        	count = cursor.getInt(0);
	        	MyLog.d("Update Count in DB is " + count);
	        }
        
        }catch(Exception ex){
        	MyLog.e(ex.getMessage());
        	ex.printStackTrace();
        }finally{
        cursor.close();
        db.close();
        }
        // return count
        return count;
    }
    
     /**
      * Adds countt, which may be negative, to the counter using one UPDATE without a WHERE clause,
      * so it affects every row in the table. Example: a counter at 300 and a countt of -50 leaves
      * 250. Returns false when execSQL throws SQLException.
      */
     public boolean UpdateCountInDB(int countt){
         SQLiteDatabase db = this.getWritableDatabase();
         // The amount is concatenated as a number, so a negative value yields "Countt = Countt +
         // -50", which SQLite evaluates as a subtraction.
         String sql = "Update "+ TABLE_UPDATE_COUNT +" set "+KEY_COUNT+" = "+KEY_COUNT+ " + "+ countt;
         boolean toReturn = true;
         MyLog.d("Update SQL for count is ", sql);
         try{
             db.beginTransaction();
        	 db.execSQL(sql);
             db.setTransactionSuccessful();
         }catch(SQLException ex){
        	 toReturn  = false;
        	 MyLog.e(ex.getMessage());
        	 ex.printStackTrace();
        	 MyLog.e("Wow there is an exception");
         }finally{
           db.endTransaction();
         db.close();
         }
         return toReturn;
    	 }
    

}

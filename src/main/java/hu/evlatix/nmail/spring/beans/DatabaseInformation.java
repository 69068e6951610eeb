/*
 * Holds a database name together with its email count and its numbers of wrong and duplicate
 * addresses. There is no no-argument constructor, so an instance must be built with all four
 * values; the setters can replace them later.
 */
package hu.evlatix.nmail.spring.beans;

public class DatabaseInformation {
	
  /**
   * Counts are ints, and nothing checks that wrong and duplicate counts stay within the email
   * count.
   */
  private int emailCount;
  private int wrongEmails;
  private int duplicates;
  private String databaseName;
  
  public DatabaseInformation(String databaseName, int emailCount, int wrongEmails, int duplicates){
          this.databaseName = databaseName;
          this.emailCount = emailCount;
          this.wrongEmails = wrongEmails;
          this.duplicates = duplicates;
  }

  public int getEmailCount() {
    return emailCount;
  }

  public void setEmailCount(int emailCount) {
    this.emailCount = emailCount;
  }

  public int getWrongEmails() {
    return wrongEmails;
  }

  public void setWrongEmails(int wrongEmails) {
    this.wrongEmails = wrongEmails;
  }

  public int getDuplicates() {
    return duplicates;
  }

  public void setDuplicates(int duplicates) {
    this.duplicates = duplicates;
  }

  public String getDatabaseName() {
    return databaseName;
  }

  public void setDatabaseName(String databaseName) {
    this.databaseName = databaseName;
  }
  

  
}

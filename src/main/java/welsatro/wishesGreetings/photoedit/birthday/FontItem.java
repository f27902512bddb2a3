/*
 * Holds the asset path of one font, which FontAdapter passes to Typeface.createFromAsset.
 */
package welsatro.wishesGreetings.photoedit.birthday;

public class FontItem {

    String fileName;

    public FontItem(String fileName){

        this.fileName = fileName;
    }

    public String getFileName(){
        return fileName;
    }
}

/*
 * Parses INI-style text into a global Properties table and one Properties table per [section].
 * load reads the stream as UTF-8 in 4096-character chunks and feeds each character through a
 * ParseState machine, so tokens may span chunk boundaries. getValue and getSectionNames read the
 * section map afterwards. Values set before any section header go to the global table.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public final class PropertiesParser
{
  private Properties properties = new Properties();
  /**
   * Maps each section name to its Properties; load creates an entry as soon as it sees a header,
   * so empty sections are listed too.
   */
  private Map sections = new HashMap();

  private void putGlobalValue(String key, String value)
  {
    this.properties.setProperty(key, value);
  }

  private void putSectionValue(String sectionName, String key, String value)
  {
    // Creates the section table on first use, so a value can be stored even under a name that has
    // no entry yet.
    Properties sectionProperties = (Properties)this.sections.get(sectionName);
    if (sectionProperties == null)
    {
      sectionProperties = new Properties();
      this.sections.put(sectionName, sectionProperties);
    }
    sectionProperties.setProperty(key, value);
  }

  public final String getValue(String sectionName, String key)
  {
    Properties sectionProperties = (Properties)this.sections.get(sectionName);
    // An unknown section gives null, as does a missing key.
    if (sectionProperties == null)
      return null;
    return sectionProperties.getProperty(key);
  }

  public final Iterator getSectionNames()
  {
    return this.sections.keySet().iterator();
  }

  public final void load(InputStream inputStream)
    throws IOException
  {
    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
    char[] buffer = new char[4096];
    int i = bufferedReader.read(buffer, 0, 4096);
    ParseState progress = ParseState.NORMAL;
    boolean bInSectionName = false;
    String keyName = null;
    StringBuilder sbValue = new StringBuilder();
    String section=null;
    // read returns -1 at end of stream; the parser state (key, partial value, section) carries
    // over between chunks.
    while(i>=0){
    	for(int j = 0; j < i; j++){
    		char ch = buffer[j];
    		// Inside a comment every character is skipped until a CR or LF, which resets to NORMAL
    		// and is then handled as a line end below. A trailing comment therefore still lets the
    		// line's value be stored: a=1 ; note stores a as 1.
    		if (progress == ParseState.COMMENT)
    			if (ch == '\r' || ch == '\n')
    				progress = ParseState.NORMAL;
    	     	else
    	    		continue;
    		// The character after a backslash is kept literally, even ;, #, = or a newline. After
    		// an escaped CR, the following LF is also kept as part of the value.
    		if (progress == ParseState.ESCAPE) {
                sbValue.append(ch);
                if (ch == '\r')
                    progress = ParseState.ESC_CRNL;
                else
                    progress = ParseState.NORMAL;
            }else{
            	switch(ch){
    			case '\\':{
    				progress = ParseState.ESCAPE;
    				continue;
    			}
    			// Comment markers start a comment anywhere in a line, not only at its start.
    			case ';':{
    				progress = ParseState.COMMENT;
    				continue;
    			}
    			case '#':{
    				progress = ParseState.COMMENT;
    				continue;
    			}
    			case '\r':{
    				if (progress == ParseState.ESC_CRNL && ch == '\n') {
		            	sbValue.append(ch);
	                    progress = ParseState.NORMAL;
		            	continue;
		            }
		            // At a line end, the text gathered since the separator is trimmed and stored
		            // under keyName, in the current section or else the global table. A line with
		            // no separator, or an empty value as in a=, stores nothing.
		            if (sbValue.length() > 0) {
		            	String str = sbValue.toString().trim();
		                sbValue = new StringBuilder();
		                // keyName!=null表示当前是：xyz=123格式（即没有section也有可能是未正确初始化，需要在下面进一步判断）
		                if (keyName != null) {
		                	// section==null表示是：xyz=123格式，未初始化
		                	if (section == null)
		                		this.putGlobalValue(keyName, str);	
		                	else	
		                		this.putSectionValue(section, keyName, str);
		                }
		            } 	
		            // With no continue here, control falls into the '\n' case, which finds an
		            // empty buffer and a null key and only continues.
		            keyName = null;
    			}
    			case '\n':{
    				if (progress == ParseState.ESC_CRNL && ch == '\n') {
		            	sbValue.append(ch);
	                    progress = ParseState.NORMAL;
		            	continue;
		            }
		            if (sbValue.length() > 0) {
		            	String str = sbValue.toString().trim();
		                sbValue = new StringBuilder();
		                // keyName!=null表示当前是：xyz=123格式（即没有section也有可能是未正确初始化，需要在下面进一步判断）
		                if (keyName != null) {
		                	// section==null表示是：xyz=123格式，未初始化
		                	if (section == null)
		                		this.putGlobalValue(keyName, str);	
		                	else	
		                		this.putSectionValue(section, keyName, str);
		                }
		            } 	
		            keyName = null;
		            continue;
    			}
    			case '=':{
    				if (keyName == null){
    					keyName = sbValue.toString().trim();
    					sbValue = new StringBuilder();
    				}else{
    					sbValue.append(ch);
    				}
    				continue;
    			}
    			case ':':{
    				if (keyName == null){
    					keyName = sbValue.toString().trim();
    					sbValue = new StringBuilder();
    				}else{
    					sbValue.append(ch);
    				}
    				continue;	
    			}
    			case '[':{
    				// Text gathered before [ on the line is discarded.
    				sbValue = new StringBuilder();
    				bInSectionName = true;
    				continue;
    			}
    			case ']':{
    				if(bInSectionName){
    					section = sbValue.toString().trim();
    					sbValue = new StringBuilder();
    					// A repeated header replaces the section with a fresh empty table,
    					// dropping values stored under it earlier; a ] outside a header is kept as
    					// text.
    					sections.put(section, new Properties());
    					bInSectionName = false;
    				}else{
    					sbValue.append(ch);;
    				}
    				continue;
    			}
    			default:{
    				sbValue.append(ch);
    				continue;
    			}
    			}
    		}
    	}
    	i = bufferedReader.read(buffer, 0, 4096);
    }
    
    // Stores a final line that has no line ending, using the same rules as a newline.
    if (sbValue.length() > 0) {
    	String value = sbValue.toString().trim();
    	sbValue = new StringBuilder();
        if (keyName != null) {
        	if (section == null)
        		this.putGlobalValue(keyName, value);	
        	else	
        		this.putSectionValue(section, keyName, value);
        }
    } 
      
  }
}

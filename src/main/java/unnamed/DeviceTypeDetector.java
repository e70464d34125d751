/*
 * Probes the device with a fixed chain of PhoneDetector subclasses and maps the first decisive
 * answer to a small type code. detectType tries the Gemini, Msim, HTC and Samsung detectors in
 * that order. It stops at the first that returns 1 (a match, giving codes 1 to 4) or 2 (use the
 * default, giving code 0). getTypeName turns a code back into its label.
 */
package unnamed;

import android.content.Context;

public final class DeviceTypeDetector {
	
	/**
	 * Holds whichever detector ran last; each step of detectType replaces it.
	 */
	private PhoneDetector detector = null;
	private Context context = null;
	
	public static int defaultType = 0;
	
    public DeviceTypeDetector(Context context) {
        this.context = context;
    }
	
    /**
     * 
     * @return
     * 1		MTK
     * 2		qrd_8225
     * 3		HTC_T328
     * 4		sumsang_note
     * 0		default
     */
	public final byte detectType(){
		this.detector = new GeminiSimDetector();
        int result = detector.detect(this.context);
        // A result of 2 ends the chain with 0 at once, so later detectors are not consulted; only
        // -1, or any other value, moves on to the next detector.
        if(1 == result){
        	return 1;
        }else if(2 == result){
        	return 0;
        }else{
        	this.detector = new MsimSimDetector();
        	result = this.detector.detect(this.context);
        	if(1 == result){
        		return 2;
        	}else if(2 == result){
        		return 0;
        	}else{
        		this.detector = new HtcPhoneDetector();
        		result = this.detector.detect(this.context);
        		if(1 == result){
        			return 3;
        		}else if(2 == result){
        			return 0;
        		}else{
        			this.detector = new SamsungSimDetector();
        			result = this.detector.detect(this.context);
        			if(1 == result){
        				return 4;
        			}else if(2 == result){
        				return 0;
        			}else{
        				// Every detector declined or returned an unrecognised value, so the device
        				// counts as the default type 0.
        				return 0;
        			}
        		}
        	}
        }		
	}
	
	/**
	 * Any code outside 1 to 4, including 0 and negative bytes, keeps the label "default".
	 */
	public static String getTypeName(byte type){
		String result = "default";
        switch (type) {
            case 2:
                result = "qrd_8225";
                break;
            case 3:
                result = "HTC_T328";
                break;
            case 4:
                result = "sumsang_note";
                break;
            case 1:
                result = "MTK";
                break;
            default:
            	break;
        }
        return result;
	}
}

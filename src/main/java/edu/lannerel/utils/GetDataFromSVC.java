/*
 * Calls operations of one fixed ASMX web service through ksoap2 and returns each reply as a
 * string. Each of the three methods builds the same request: a SoapObject named after the
 * operation, the caller's fields plus pw and s10B, and a SOAP 1.1 .NET-style envelope, sent by a
 * blocking HTTP call on the calling thread. Any failure yields an empty string.
 */
package edu.lannerel.utils;

import android.os.Build;
import android.os.StrictMode;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GetDataFromSVC
{
	/**
	 * METHOD names both the request element and the SOAP action suffix, so it must match the
	 * service's operation exactly. Ob and Qe are sent as given.
	 */
	public static String GetData(String METHOD,String Ob,String Qe)
    {		
		String NAMESPACE = "http://service-ns.example/";
        String URL = "https://apps.service.example/aService.asmx?WSDL";
        String SOAP_ACTION = NAMESPACE + METHOD;
        try
        {
        	// Sets a thread policy that permits everything, so the blocking network call below
        	// does not trip StrictMode on the main thread. The policy stays in effect for this
        	// thread afterwards.
        	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
        		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
        	}
        	SoapObject inputSoapObject = new SoapObject(NAMESPACE, METHOD);
            
            inputSoapObject.addProperty("Ob", Ob);
            inputSoapObject.addProperty("Qe", Qe);
            inputSoapObject.addProperty("pw","YOUR_SERVICE_PASSWORD");
            inputSoapObject.addProperty("s10B","YOUR_SERVICE_KEY");
            SoapSerializationEnvelope soapEnvelope = new
            SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Makes ksoap2 encode the parameters the way .NET ASMX services expect.
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(inputSoapObject);
            // The timeout is 600000 ms, so a stalled call can block the caller for up to ten
            // minutes.
            HttpTransportSE androidHttpTransport = new
            HttpTransportSE(URL ,600000);
            androidHttpTransport.call(SOAP_ACTION, soapEnvelope);
            // this is the actual part that will call the webservice
            // Get the SoapResult from the envelope body.
            SoapPrimitive result = (SoapPrimitive)soapEnvelope.getResponse();
            // This line runs only when the reply is a primitive. A SOAP fault or a complex reply
            // throws before it, and the catch returns an empty string.
            return result.toString();
        }
        catch (Exception ex)
        {
        	// Callers get the same empty string for an empty reply, so they cannot tell a failure
        	// from no data.
        	return "";
        }		
	}

	public static String UploadImage(String ImageEncoded)
	{
		String METHOD = "IS";
		String NAMESPACE = "http://service-ns.example/";
		String URL = "https://apps.service.example/aService.asmx?WSDL";
		String SOAP_ACTION = NAMESPACE + METHOD;
		try
		{
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}
			// The upload Id is the current epoch time in milliseconds, so two uploads in the same
			// millisecond carry the same Id.
			long lId = System.currentTimeMillis();

			SoapObject inputSoapObject = new SoapObject(NAMESPACE, METHOD);

			inputSoapObject.addProperty("IP", ImageEncoded);
			inputSoapObject.addProperty("Id", ""+lId);
			inputSoapObject.addProperty("pw","YOUR_SERVICE_PASSWORD");
			inputSoapObject.addProperty("s10B","YOUR_SERVICE_KEY");
			SoapSerializationEnvelope soapEnvelope = new
					SoapSerializationEnvelope(SoapEnvelope.VER11);
			soapEnvelope.dotNet = true;
			soapEnvelope.setOutputSoapObject(inputSoapObject);
			HttpTransportSE androidHttpTransport = new
					HttpTransportSE(URL ,600000);
			androidHttpTransport.call(SOAP_ACTION, soapEnvelope);
			// this is the actual part that will call the webservice
			// Get the SoapResult from the envelope body.
			SoapPrimitive result = (SoapPrimitive)soapEnvelope.getResponse();
			return result.toString();
		}
		catch (Exception ex)
		{
			return "";
		}
	}

	public static String UploadData(String ImageEncoded,String Ext)
	{
		String METHOD = "ISE";
		String NAMESPACE = "http://service-ns.example/";
		String URL = "https://apps.service.example/aService.asmx?WSDL";
		String SOAP_ACTION = NAMESPACE + METHOD;
		try
		{
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}
			long lId = System.currentTimeMillis();

			SoapObject inputSoapObject = new SoapObject(NAMESPACE, METHOD);

			inputSoapObject.addProperty("IP", ImageEncoded);
			inputSoapObject.addProperty("Id", ""+lId);
			// This is the same request as UploadImage with the caller's ext added, sent to the ISE
			// operation.
			inputSoapObject.addProperty("ext", Ext);
			inputSoapObject.addProperty("pw","YOUR_SERVICE_PASSWORD");
			inputSoapObject.addProperty("s10B","YOUR_SERVICE_KEY");
			SoapSerializationEnvelope soapEnvelope = new
					SoapSerializationEnvelope(SoapEnvelope.VER11);
			soapEnvelope.dotNet = true;
			soapEnvelope.setOutputSoapObject(inputSoapObject);
			HttpTransportSE androidHttpTransport = new
					HttpTransportSE(URL ,600000);
			androidHttpTransport.call(SOAP_ACTION, soapEnvelope);
			// this is the actual part that will call the webservice
			// Get the SoapResult from the envelope body.
			SoapPrimitive result = (SoapPrimitive)soapEnvelope.getResponse();
			return result.toString();
		}
		catch (Exception ex)
		{
			return "";
		}
	}
}

// Stand-in for the feedback SDK's contact details (com.umeng.fb.model.ContactInfo): contact kind to value.
package com.umeng.fb.model;

import java.util.HashMap;
import java.util.Map;

public class ContactInfo
{
	private Map<String, String> contact = new HashMap<String, String>();

	public Map<String, String> getContact()
	{
		return contact;
	}

	public void setContact(Map<String, String> contact)
	{
		this.contact = contact == null ? new HashMap<String, String>() : contact;
	}
}

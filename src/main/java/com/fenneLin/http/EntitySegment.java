/*
 * Holds one segment's type, length and source object, bound to its owning SegmentedHttpEntity.
 */
package com.fenneLin.http;

public final class EntitySegment {
	int type;
	int length;	
	Object source;
	final SegmentedHttpEntity owner;

	public EntitySegment(SegmentedHttpEntity entity, int aType)
	{
		owner = entity;
		type = aType;
	}
	
	
}

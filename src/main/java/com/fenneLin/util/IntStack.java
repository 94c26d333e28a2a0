/*
 * Growable int stack over an array that starts at 10 slots and doubles when full; besides push and
 * peek at the top, it can insert at the bottom and read or remove by index, with index 0 at the
 * bottom.
 */
package com.fenneLin.util;

/**
 * IntStack 代表堆栈,其元素为整数.
 */
public final class IntStack {
	private int[] elements;
	private int size;
	
	public IntStack() {
		this(10);
	}
	
	public IntStack(int length){
		elements = new int[length];
	}
	
	public final int peek(){
		if(size<=0)throw new IndexOutOfBoundsException("数组为空");
		return elements[size - 1];
	}
	
	public final void push(int value){
		if(this.size + 1 > elements.length){
			int[] tmp = elements;
			elements = new int[tmp.length*2];
			System.arraycopy(tmp, 0, elements, 0, size);
		}
		elements[size++] = value;
	}
	public final int getSize(){
		return size;
	}
	/**
	 * Shifts every element up one slot; e.g. pushing 1, 2, 3 and then inserting 9 gives 9, 1, 2,
	 * 3, with 3 still on top.
	 */
	public final void insertAtBottom(int value){
		if(this.size + 1 > elements.length){
			int[] tmp = elements;
			elements = new int[tmp.length*2];
			System.arraycopy(tmp, 0, elements, 1, size);
		}else System.arraycopy(elements, 0, elements, 1, size);
		size++;
		elements[0] = value;
	}

	public final int get(int pos) {
		if (pos < 0 || pos >= size)
			throw new IndexOutOfBoundsException("超出最大或最小索引值，无法取得数据");
		return elements[pos];
	}
	
	public final void clear(){
		size = 0;
	}
	public final void removeAt(int idx){
		if(idx<0||idx>=size)throw new IndexOutOfBoundsException("超出最大或最小索引值，无法删除数据");
		System.arraycopy(elements, idx+1, elements, idx, size-idx-1);
		size--;
	}
}

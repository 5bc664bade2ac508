package com.torrovo.nxj.mgr.dataConnection.javaAdapter;

import com.torrovo.nxj.mgr.dataConnection.NXJColumnSortCriteria;
import com.torrovo.nxj.mgr.dataConnection.spi.NXJColumnSearchCriteria;
import com.torrovo.nxj.mgr.dataConnection.spi.NXJColumnSearchRange;
import com.torrovo.util.Trace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 *	JavaClass adapter for NXJTargetController implementors
 */
public class NXJJavaClassTargetController
	{


	/**
	 * Subclasses override findAllRecords and the write methods; the adapter is set later through
	 * setAdapter within this package.
	 */
	protected NXJJavaClassTargetController()
		{
		}

	void setAdapter(NXJJavaClassTargetAdapter adapter)
		{
		javaClassAdapter = adapter;
		}


	/**
	 * A stub for use when no search operations are supported.  This 'stub' is provided
	 * only for convenience, it is not required that it actually do anything; it can throw
	 * UnsupportedOperationException if desired. 
	 */
	public Iterator findAllRecords() throws Exception
		{
		// Default of no records, so searches on a controller that does not override it return an
		// empty iterator.
		List nullList = new ArrayList(0);
		return nullList.iterator();
		}
		
		
	public Iterator findSpecifiedRecords(NXJColumnSearchCriteria[] columnSearchCriteria, String searchText, NXJColumnSortCriteria[] columnSortCriteria) throws Exception
		{
		Iterator iterator = findAllRecords();
		return filterResultSet(iterator, columnSearchCriteria, searchText, columnSortCriteria);
		}


	/**
	 * A null iterator yields null. Filtering runs first so sorting only sees matching records;
	 * null criteria skip that stage. Sorting needs the adapter set.
	 */
	public Iterator filterResultSet(Iterator iterator, NXJColumnSearchCriteria[] columnSearchCriteria, String searchText, NXJColumnSortCriteria[] columnSortCriteria) throws Exception
		{
		if(iterator == null)
			return null;
		Iterator filteredIterator = null;
		if(columnSearchCriteria == null)
			filteredIterator = iterator;
		else	
			filteredIterator = new FilteringIterator(iterator, columnSearchCriteria);
		Iterator sortedIterator = null;
		if(columnSortCriteria == null)
			sortedIterator = filteredIterator;
		else
			sortedIterator = javaClassAdapter.createSortingIterator(filteredIterator, columnSortCriteria);
		return sortedIterator;
		}


	public boolean recordMatchesSearchCriteria(Object dataRecord, NXJColumnSearchCriteria[] columnSearchCriteria) throws Exception
		{
		return javaClassAdapter.matchesSearchCriteria(dataRecord, columnSearchCriteria);
		}


	public boolean valueMatchesSearchRangeArray(Object value, NXJColumnSearchRange[] ranges) throws Exception
		{
		return javaClassAdapter.valueMatchesSearchRangeArray(value, ranges);
		}


	/**
	 * A stub for use when insert operations are not supported.  This 'stub' is provided
	 * only for convenience, it is not required that it actually do anything; it can throw
	 * UnsupportedOperationException if desired. 
	 */
	public Object prepareInsertRow() throws Exception
		{
		throw new UnsupportedOperationException("prepareInsertRow");
		}


	/**
	 * A stub for use when insert operations are not supported.  This 'stub' is provided
	 * only for convenience, it is not required that it actually do anything; it can throw
	 * UnsupportedOperationException if desired. 
	 */
	public Object insert(Object dataRecord) throws Exception
		{
		throw new UnsupportedOperationException("insert");
		}


	/**
	 * A stub for use when update operations are not supported.  This 'stub' is provided
	 * only for convenience, it is not required that it actually do anything; it can throw
	 * UnsupportedOperationException if desired. 
	 */
	public Object prepareUpdateRow(Object dataRecord) throws Exception
		{
		throw new UnsupportedOperationException("prepareUpdateRow");
		}


	/**
	 * A stub for use when update operations are not supported.  This 'stub' is provided
	 * only for convenience, it is not required that it actually do anything; it can throw
	 * UnsupportedOperationException if desired. 
	 */
	public Object update(Object oldRecord, Object newRecord) throws Exception
		{
		throw new UnsupportedOperationException("update");
		}


	/**
	 * A stub for use when delete operations are not supported.  This 'stub' is provided
	 * only for convenience, it is not required that it actually do anything; it can throw
	 * UnsupportedOperationException if desired. 
	 */
	public void delete(Object dataRecord) throws Exception
		{
		throw new UnsupportedOperationException("delete");
		}


	/**
	 * A default implementation which does nothing.  This method should be overridden if
	 * desired, but it is acceptable not to provide any refresh capability.
	 */
	public Object refresh(Object dataRecord) throws Exception
		{
		return dataRecord;
		}


	/**
	 * A stub for use when detail insert operations are not supported.  This 'stub' is provided
	 * only for convenience, it is not required that it actually do anything; it can throw
	 * UnsupportedOperationException if desired. 
	 */
	public Object prepareDetailInsertRow(String masterRelationshipName, String detailTableName, Object masterDataRecord) throws Exception
		{
		// Detail operations ignore the master record and relationship by default and fall back to
		// the plain operation, so overriding the plain one covers both.
		return prepareInsertRow();
		}


	/**
	 * A stub for use when detail insert operations are not supported.  This 'stub' is provided
	 * only for convenience, it is not required that it actually do anything; it can throw
	 * UnsupportedOperationException if desired. 
	 */
	public Object insertDetail(String masterRelationshipName, String detailTableName, Object masterDataRecord, Object newDataRecord) throws Exception
		{
		return insert(newDataRecord);
		}


	/**
	 * A stub for use when detail update operations are not supported.  This 'stub' is provided
	 * only for convenience, it is not required that it actually do anything; it can throw
	 * UnsupportedOperationException if desired. 
	 */
	public Object prepareDetailUpdateRow(String masterRelationshipName, String detailTableName, Object masterDataRecord, Object dataRecord) throws Exception
		{
		return prepareUpdateRow(dataRecord);
		}


	/**
	 * A stub for use when detail update operations are not supported.  This 'stub' is provided
	 * only for convenience, it is not required that it actually do anything; it can throw
	 * UnsupportedOperationException if desired. 
	 */
	public Object updateDetail(String masterRelationshipName, String detailTableName, Object masterDataRecord, Object oldRecord, Object newRecord) throws Exception
		{
		return update(oldRecord, newRecord);
		}


	/**
	 * A stub for use when detail delete operations are not supported.  This 'stub' is provided
	 * only for convenience, it is not required that it actually do anything; it can throw
	 * UnsupportedOperationException if desired. 
	 */
	public void deleteDetail(String masterRelationshipName, String detailTableName, Object masterDataRecord, Object dataRecord) throws Exception
		{
		delete(dataRecord);
		}


	/**
	 * A default implementation which does nothing.  This method should be overridden if
	 * desired, but it is acceptable not to provide any refresh capability.
	 */
	public Object refreshDetail(String masterRelationshipName, String detailTableName, Object masterDataRecord, Object dataRecord) throws Exception
		{
		return refresh(dataRecord);
		}


	/**
	 * A convenience iterator which is used to filter the source iterator
	 */
	private final class FilteringIterator implements Iterator
		{
		// -------------------- Constructor --------------------

		private FilteringIterator() {
			// Blocks construction without a source iterator and criteria.
			throw new IllegalStateException(); // should never be called
			}


		private FilteringIterator(Iterator anIterator, NXJColumnSearchCriteria[] someColumnSearchCriteria)
			{
			sourceIterator = anIterator;
			columnSearchCriteria = someColumnSearchCriteria;
			}

		
		// -------------------- Iterator Interface Methods --------------------

		/**
		 * Returns <tt>true</tt> if this iteration has more elements.
		 */
		public boolean hasNext()
			{
			// The found record is cached so repeated hasNext calls do not consume more source
			// records. A null record from the source is treated as the end of iteration.
			Object nextObj = cachedNextObject;
			if(nextObj == null)	{
				nextObj = findNextRecord();
				cachedNextObject = nextObj;
				}
			return (nextObj != null);
			}


		/**
		 * Returns the next element in the iteration.  Throws 
		 * <tt>NoSuchElementException</tt> iteration has no more elements.
		 */
		public Object next()
			throws NoSuchElementException
			{
			Object nextObj = cachedNextObject;
			if(nextObj != null)	{
				// Clearing the cache makes the next hasNext search again rather than return the
				// same record twice.
				cachedNextObject = null;     // allow following call to findNextRecord
				}
			else
				nextObj = findNextRecord();
			if(nextObj == null)
				throw new NoSuchElementException();
			return nextObj;	
			}


		/**
		 * Filtering iterators do not support removal
		 */
		public void remove()
			{ 
			throw new UnsupportedOperationException(); 
			}

	
		/**
		 * Advances to the next object, if any, which meets the filter criteria
		 */
		private Object findNextRecord()
			{
			Iterator iterator = sourceIterator;
			NXJColumnSearchCriteria[] searchCriteria = columnSearchCriteria;
			NXJJavaClassTargetAdapter targetAdapter = javaClassAdapter;
			// Records whose matching throws are traced and skipped, not passed to the caller, so a
			// bad record never stops the iteration.
			while(iterator.hasNext())	{
				Object javaObj = null;
				try	{
					javaObj = iterator.next();
					}
				catch(NoSuchElementException e)	{
					// this should never happen, but if it does, treat as if eof had been reached
					return null;
					}
				try	{
					if(targetAdapter.matchesSearchCriteria(javaObj, searchCriteria))
						return javaObj;
					}
				catch(Exception e)	{
					Trace.trace((short) 23, 2, "NXJJavaClassTargetController.FilteringIterator.findNextRecord: skipping object where matchesSearchCriteria() throws exception", e);
					}
				}
			return null;
			} 


		// -------------------- Private Data --------------------

		private Iterator sourceIterator;
		private NXJColumnSearchCriteria[] columnSearchCriteria;
		private Object cachedNextObject;
	
		} // FilteringIterator



	// -------------------- Private Data --------------------

	private NXJJavaClassTargetAdapter javaClassAdapter;
		
	}

package com.torrovo.nxj.mgr.dataConnection.jdbc.oracle;

import com.torrovo.nxj.mgr.NXJSession;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJMasterRelationshipMethod;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetColumnInspector;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetRowIdentifier;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetVariable;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcRowIdentifier;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcTargetConnection;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcTargetCursor;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcTargetName;
import com.torrovo.nxj.mgr.datatypes.NXJBinary;
import com.torrovo.nxj.mgr.datatypes.NXJVariable;
import com.torrovo.nxj.mgr.jaslayer.ManagerJASLayer;
import com.torrovo.nxj.mgr.jaslayer.OracleBlob;
import com.torrovo.nxj.mgr.jaslayer.OracleClob;
import com.torrovo.util.Trace;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import oracle.sql.BLOB;
import oracle.sql.CLOB;

/**
 * @exclude
 */
public class OracleJdbcTargetConnection extends JdbcTargetConnection
{
	/**
	 * Prepare for using a JDBC connection from a JDBC driver.
	 * @param parentDataConnection The parent NXJDataConnection
	 * @param targetSpec The target name specification
	 * @param inspector The target column inspector
	 * @exception NXJDataConnectionException
	 */
	public OracleJdbcTargetConnection(OracleJdbcDataConnection parentDataConnection,
								       String targetSpec,
								       NXJTargetColumnInspector inspector)
		throws NXJDataConnectionException
	{
		super(parentDataConnection, targetSpec, inspector);
	}

	/**
	 * Modify the SQL statement for an update by appending FOR UPDATE.
	 * 
	 * @param stmtText the SQL statement text buffer
	 */
	public void modifyStatementForUpdate(StringBuffer stmtText)
	{
		stmtText.append(" FOR UPDATE");
	}
	
	/**
	 * Build the target variable list. This is done using JDBC database meta data.
	 * 
	 * @param inspector Target column inspector used to inspect target columns. 
	 * @exception SQLException 
	 * @exception NXJDataConnectionException 
	 */
	protected void
	buildTargetVariableList(NXJTargetColumnInspector inspector)
		throws SQLException, NXJDataConnectionException
	{
		buildTargetVariableListUsingDatabaseMetaData(inspector);
	}

	/**
	 * The contents of the variables in the target LOB columns are updated as a unit. To
	 * do this, it is necessary to hold an open result set on the row identified by
	 * rowIdentifier. If more than one row is found, a SQLException will be thrown.
	 * 
	 * @param session The session
	 * @param jdbcConnection The JDBC connection
	 * @param rowIdentifier The row identifier
	 *
	 * @throws SQLException
	 */
	private void
	updateLOBValues(NXJSession session, Connection jdbcConnection, JdbcRowIdentifier rowIdentifier)
		throws SQLException
	{
		StringBuffer sb = new StringBuffer();
		PreparedStatement pstmt = null;
		int updatableColumnCount = 0;
		
		//
		// Construct the statement. We need to use a result set for this update so that we
		// can use the LOB write functions.
		//
		sb.append("select ");
		for (int i = 0; i < targetVariableList.length; i++)
		{
			NXJTargetVariable variable = targetVariableList[i];
			int sqlType = variable.getSQLType();
			
			if (!variable.isNull() && (sqlType == Types.BLOB || sqlType == Types.CLOB))
			{
				if (updatableColumnCount > 0)
				{
					sb.append(',');
				}
				sb.append(jdbcTargetName.getIdentifierQuoteString());
				sb.append(variable.getTargetColumnName());
				sb.append(jdbcTargetName.getIdentifierQuoteString());
				
				updatableColumnCount++;
			}
		}

		// If no variable qualifies the select list is empty; callers only reach this method when
		// they counted at least one non-null LOB.
		sb.append(" FROM ");
		sb.append(jdbcTargetName.getQuotedTargetName());
		sb.append(" WHERE ROWID = ?");
		String statement = sb.toString();
		
		// The select list holds one column per non-null BLOB or CLOB variable, in
		// targetVariableList order; the read loop below relies on this same order and filter to
		// advance colIndex, so both loops must keep identical conditions.
		pstmt = jdbcConnection.prepareStatement(statement);
		try
		{
			if (Trace.isTraceEnabled((short) 23, 4))
			{
				Trace.trace((short) 23, 4, "Allocating JDBC statement: " + pstmt);
				Trace.trace((short) 23, 4, "OracleJdbcTargetConnection.updateLOBValues() -  statement: " + statement);
			}

			//
			// Specify the rowid and execute the query. We expect just one row back.
			//
			setRowIdAsDynamicParameter(pstmt, rowIdentifier, 1);
			
			ManagerJASLayer jasLayer = session.us$getManagerJASLayer();
			ResultSet rs = pstmt.executeQuery();
			
			int rowsFound = 0;
			int colIndex = 1;
			
			while (rs.next())
			{
				rowsFound++;
				
				// The query is keyed by ROWID, so a second row means the identifier matched more
				// than one row; writing is aborted before any LOB of that row is touched.
				if (rowsFound > 1)
				{
					throw new SQLException(session.us$getMessage("TOO_MANY_ROWS_RETURNED"));
				}
				
				for (int i = 0; i < targetVariableList.length; i++)
				{
					NXJTargetVariable variable = targetVariableList[i];
					
					int sqlType = variable.getSQLType();
					
					if (sqlType == Types.BLOB && !variable.isNull())
					{
						// colIndex is only advanced for non-null LOB variables, matching the
						// column order built into the select list.
						OracleBlob oracleBlob = jasLayer.getOracleBlob(rs, colIndex++);
						
						// open for writing
						oracleBlob.open(1);
						
						try
						{
							byte[] data = ((NXJBinary) variable).getByteArray();
							
							int lobBufferSize = oracleBlob.getBufferSize();
							
							ByteArrayInputStream inStream = new ByteArrayInputStream(data);
							OutputStream outStream = oracleBlob.getBinaryOutputStream();
							// The copy buffer is sized to the LOB's own buffer size, so each write
							// call passes at most one LOB buffer of data.
							byte[]buf = new byte[lobBufferSize];
							
							try
							{
								int nbytes;
								
								while ((nbytes = inStream.read(buf)) != -1)
									outStream.write(buf, 0, nbytes);
							}
							catch (IOException ex)
							{
								throw new SQLException(session.us$getMessage("IO_EXCEPTION_WHILE_UPDATING_LOB"));
							}
							finally
							{
								// Close failures are ignored so that an IOException from the copy,
								// already turned into a SQLException, is the one reported.
								try { inStream.close(); } catch (IOException ex) {}
								try { outStream.close(); } catch (IOException ex) {}
							}
						}
						finally
						{
							// The LOB is closed even when writing fails, so it is not left open
							// for writing.
							oracleBlob.close();
						}
					}
					else if (sqlType == Types.CLOB && !variable.isNull())
					{
						OracleClob oracleClob = jasLayer.getOracleClob(rs, colIndex++);
						
						// open for writing
						oracleClob.open(1);
						
						try
						{
							String value = variable.getValueAsObject().toString();
							
							Writer writer = oracleClob.getCharacterOutputStream();
							
							try
							{
								writer.write(value, 0, value.length());;
							}
							catch (IOException ex)
							{
								throw new SQLException(session.us$getMessage("IO_EXCEPTION_WHILE_UPDATING_LOB"));
							}
							finally
							{
								try { writer.close(); } catch (IOException ex) {}
							}
						}
						finally
						{
							oracleClob.close();
						}
					}
				}
			}
		}
		finally
		{
			if (Trace.isTraceEnabled((short) 23, 4))
			{
				Trace.trace((short) 23, 4, "Closing JDBC statement: " + pstmt);
			}
			
			pstmt.close();
		}
	}

	/**
	 * Insert a row into the target and refresh it. The rowid of the new row is
	 * obtained with a PL/SQL block using RETURNING ROWID. If that block fails
	 * with error code 6553, a plain insert is done instead.
	 */
	public NXJTargetRowIdentifier
	insert(NXJTargetRowIdentifier masterRowIdentifier,
		   NXJMasterRelationshipMethod masterRelationshipMethod)
		throws NXJDataConnectionException
	{
		PreparedStatement pstmt = null;
		CallableStatement cstmt	 = null;
		StringBuffer sb = null;
		
		NXJSession session = NXJSession.us$findSession();
		Connection jdbcConnection = this.parentDataConnection.getJdbcConnection();;
		boolean rowInserted = false;

		try
		{				
			int numTargetColumns = this.targetVariableList.length;
			int deferredVarLenUpdateCount = 0;
			int lobCount = 0;
			sb = new StringBuffer(100 + (10 * numTargetColumns));
			
			session.us$setStatus(0);
			ManagerJASLayer jasLayer = session.us$getManagerJASLayer();
			
			//
			// Generate the SQL insert statement and add to it a RETURNING clause for
			// retrieving the rowid
			//
			sb.append("begin ");
			generateInsertStatement(sb);
			// The insert is wrapped in a PL/SQL block so the new row's rowid comes back through
			// the last bind parameter in the same round trip.
			sb.append(" returning rowid into ?; end;");
			
			String statement = sb.toString();
			
			//
			// In this particular implementation, the insert fetches the rowid of the
			// new record in the same statement. 
			//
			cstmt = jdbcConnection.prepareCall(statement);
			String rowid;
			try
			{
		
				if (Trace.isTraceEnabled((short) 23, 4))
				{
					Trace.trace((short) 23, 4, "Allocating JDBC statment: " + cstmt);
					Trace.trace((short) 23, 4, "OracleJdbcTargetConnection::insert stored proc:" + statement);
				}

				// Null variables get no parameter, so parameter numbers stay in step with
				// generateInsertStatement only if it also leaves out null columns.
				int parmNumber = 0;
				for (int i = 0; i < numTargetColumns; i++)
				{
					NXJTargetVariable variable = this.targetVariableList[i];
					short nxjType = variable.getNXJType();
					int sqlType = variable.getSQLType();
				
					if (!variable.isNull())
					{
						// Variable-length binary and text values are not bound here; a one-byte
						// placeholder or empty string is inserted and the real value is written by
						// the UPDATE that follows, keyed by the returned rowid.
						byte[] oneByte = new byte[1];
						oneByte[0] = (byte)0;
						
						if (sqlType == Types.BLOB)
						{
							lobCount++;
							// LOB columns start as an empty LOB (or one zero byte without that
							// support) so that updateLOBValues can later stream the real contents
							// into the stored locator.
							if (jasLayer.supportsOracleEmptyLob())
							{
								cstmt.setBlob(++parmNumber, BLOB.empty_lob());
							}
							else
							{
								// Without empty LOB support, a single zero byte is inserted instead.
								cstmt.setBytes(++parmNumber, oneByte);
							}
						}
						else if (sqlType == Types.CLOB)
						{
							lobCount++;
							if (jasLayer.supportsOracleEmptyLob())
							{
								cstmt.setClob(++parmNumber, CLOB.empty_lob());
							}
							else
							{
								// Without empty LOB support, a single zero byte is inserted instead.
								cstmt.setBytes(++parmNumber, oneByte);
							}
						}
						else
						{
							// binary types
							if ((nxjType == 10) || (nxjType == 11))
							{
								deferredVarLenUpdateCount++;
								cstmt.setBytes(++parmNumber, oneByte);
							}
							// text types
							else if ((nxjType == 8) || (nxjType == 9))
							{
								deferredVarLenUpdateCount++;
								cstmt.setString(++parmNumber, "");
							}
							else
							{
								variable.us$setSqlParameterValue(cstmt, ++parmNumber);
							}
						}
					}
				}
		
				//
				// Register the return parameter
				//
				parmNumber++;
				// The rowid out parameter always takes the number after the last column parameter,
				// matching the single "?" of the RETURNING clause.
				cstmt.registerOutParameter(parmNumber, java.sql.Types.VARCHAR);
		
				//
				// Execute the update with the rowid return.
				//
				int rowCount = cstmt.executeUpdate();
				if (rowCount == 0)
				{
					throw new SQLException(session.us$getMessage("NO_ROWS_INSERTED"));
				}
				rowInserted = true;
					
				//
				// Obtain the rowid for the inserted buffer.
				//
				rowid = cstmt.getString(parmNumber);
			}
			finally
			{
				if (Trace.isTraceEnabled((short) 23, 4))
				{
					Trace.trace((short) 23, 4, "Closing JDBC statment: " + cstmt);
				}
		
				cstmt.close();
			}

			JdbcRowIdentifier jdbcRowIdentifier = new JdbcRowIdentifier(rowid);
			
			//
			// If deferred variable-length columns are present, we need to update the
			// row that was just inserted.
			//
			if (deferredVarLenUpdateCount > 0)
			{
				int numDeferredCols = 0;
				
				sb.delete(0, sb.length());
				sb.append("UPDATE ");
				sb.append(this.jdbcTargetName.getQuotedTargetName());
			
				sb.append(" SET ");
				for (int i = 0; i < numTargetColumns; i++)
				{
					NXJTargetVariable variable = this.targetVariableList[i];
					short nxjType = variable.getNXJType();
					int sqlType = variable.getSQLType();
					String colName;
					
					if (sqlType == Types.BLOB || sqlType == Types.CLOB)
					{
						// These have already been handled above.
						continue;
					}
					
					// This filter must match the one used for binding below; both skip LOB columns
					// and take every other variable of types 8, 9, 10 and 11, so each "?" gets a
					// value in the same order.
					if ((nxjType == 10) ||
						(nxjType == 11) ||
						(nxjType == 8) ||
						(nxjType == 9))
					{
						colName = variable.getTargetColumnName();

						if (numDeferredCols > 0)
							sb.append(", ");
							
						numDeferredCols++;
						
						sb.append(this.jdbcTargetName.getIdentifierQuoteString());
						sb.append(colName);
						sb.append(this.jdbcTargetName.getIdentifierQuoteString());
						sb.append(" = ?");
					}
				}
				
				sb.append(" WHERE ROWID = ?");
				
				statement = sb.toString();
				
				pstmt = jdbcConnection.prepareStatement(statement);
				try
				{
					if (Trace.isTraceEnabled((short) 23, 4))
					{
						Trace.trace((short) 23, 4, "Allocating JDBC statment: " + pstmt);
						Trace.trace((short) 23, 4, "OracleJdbcTargetConnection::insert statement: " + statement);
					}
	
					//
					// Pass in the parameters in the order they were specified.
					//
					int parmNumber = 1;
					
					for (int i = 0; i < numTargetColumns; i++)
					{
						NXJTargetVariable variable = this.targetVariableList[i];
						short nxjType = variable.getNXJType();
						int sqlType = variable.getSQLType();
						
						if (sqlType == Types.BLOB || sqlType == Types.CLOB)
						{
							// These have already been handled above.
							continue;
						}
						
						// Unlike the insert loop, this loop does not skip null variables, so a
						// null variable of these types is also written here.
						if ((nxjType == 10) ||
							(nxjType == 11) ||
							(nxjType == 8) ||
							(nxjType == 9))
						{
							variable.us$setSqlParameterValue(pstmt, parmNumber++);
						}
					}
	
					//
					// Bind the rowid for final parameter.
					//
					setRowIdAsDynamicParameter(pstmt, jdbcRowIdentifier, parmNumber);
					
					//
					// Apply the update to the row.
					//
					int rowCount = pstmt.executeUpdate();
					if (rowCount == 0)
					{
						throw new SQLException(session.us$getMessage("VAR_LENGTH_UPDATE_FAILED"));
					}
				}
				finally
				{
					if (Trace.isTraceEnabled((short) 23, 4))
					{
						Trace.trace((short) 23, 4, "Closing JDBC statment: " + pstmt);
					}
							
					pstmt.close();
				}
			}
			
			//
			// Update any LOB values
			//
			if (lobCount > 0)
				updateLOBValues(session, jdbcConnection, jdbcRowIdentifier);
			
			//
			// Finally, refresh the actual row buffer. 
			//
			return this.refreshRow(masterRowIdentifier,
									 masterRelationshipMethod,
									 new JdbcRowIdentifier(rowid),
									 false);
		}
		catch (SQLException ex)
		{
			// On error code 6553 fall through to the plain insert below.
			if ((ex.getErrorCode() != 6553))
			{
				NXJDataConnectionException ndce =
					new NXJDataConnectionException(session,
												   session.us$getMessage("ERROR_IN_TARGET_INSERT",
												   new Object[] {this.parentDataConnection.getName(),
												   				 this.jdbcTargetName.getTargetName()}),
												   this.parentDataConnection,
												   ex);
												   
				Trace.trace((short) 23, 1, "OracleJdbcTargetConnection.insert", ndce);
				throw(ndce);
			}
		}
		catch (Throwable e)			
		{
			// Non-SQL failures are printed and fall through to the plain insert, unless the row is
			// already inserted: then they are passed on, so that the row is not inserted twice.
			e.printStackTrace();				
			if (rowInserted)
			{
				if (e instanceof NXJDataConnectionException)
					throw (NXJDataConnectionException) e;
				if (e instanceof Error)
					throw (Error) e;
				throw (e instanceof RuntimeException) ? (RuntimeException) e : new RuntimeException(e);
			}
		}
		
		// The plain insert binds every non-null value directly, with no RETURNING clause, so the
		// rowid is obtained afterwards.
		try
		{
			int numTargetColumns = this.targetVariableList.length;
			sb = new StringBuffer(100 + (10 * numTargetColumns));
			
			session.us$setStatus(0);
			generateInsertStatement(sb);
			
			String statement = sb.toString();
			
			pstmt = jdbcConnection.prepareStatement(statement);
			try
			{
		
				if (Trace.isTraceEnabled((short) 23, 4))
				{
					Trace.trace((short) 23, 4, "Allocating JDBC statment: " + pstmt);
					Trace.trace((short) 23, 4, "OracleJdbcTargetConnection::insert statement: " + statement);
				}
				 
				int parmNumber = 0;
				for (int i = 0; i < numTargetColumns; i++)
				{
					NXJTargetVariable variable = this.targetVariableList[i];
				
					if (!variable.isNull())
						variable.us$setSqlParameterValue(pstmt, ++parmNumber);
				}
		
				int rowCount = pstmt.executeUpdate();
				if (rowCount == 0)
				{
					throw new SQLException(session.us$getMessage("NO_ROWS_INSERTED"));
				}

			}
			finally
			{
		
				if (Trace.isTraceEnabled((short) 23, 4))
				{
					Trace.trace((short) 23, 4, "Closing JDBC statment: " + pstmt);
				}
		
				pstmt.close();
			}

			//
			// No rowid was returned by the plain insert, so it is obtained separately.
			//
			return this.refreshRow(masterRowIdentifier,
								     masterRelationshipMethod,
								     this.obtainRowIdAfterInsert(),
								     false);
		}
		catch (SQLException se)
		{
			NXJDataConnectionException ndce =
				new NXJDataConnectionException(session,
											   session.us$getMessage("ERROR_IN_TARGET_INSERT",
											   new Object[] {this.parentDataConnection.getName(),
											   				 this.jdbcTargetName.getTargetName()}),
											   this.parentDataConnection,
											   se);
											   
			Trace.trace((short) 23, 1, "OracleJdbcTargetConnection.insert", ndce);
			throw(ndce);
		}
	}
	
	/**
	 * Update the corresponding row in the target with the modified target variables.
	 * If no row is updated, an exception is thrown. LOB columns are written after
	 * the update and the row is then refreshed.
	 * 
	 * @param masterRowIdentifier DBMS-dependent identifier of the row matched from the master.
	 * @param masterRelationshipMethod The master relationship method.
	 * @param rowIdentifier DBMS-dependent identifier for a table row.
	 * @return rowIdentifier if no column was modified, otherwise the result of refreshing the row.
	 * @exception NXJDataConnectionException
	 * 		
	 */
	public NXJTargetRowIdentifier
	update(NXJTargetRowIdentifier masterRowIdentifier,
		   NXJMasterRelationshipMethod masterRelationshipMethod,
		   NXJTargetRowIdentifier rowIdentifier)
		throws NXJDataConnectionException
	{
		PreparedStatement pstmt = null;
		StringBuffer sb = null;
		String statement;
		
		NXJSession session = NXJSession.us$findSession();
		Connection jdbcConnection = this.parentDataConnection.getJdbcConnection();

		try
		{				
			int numTargetColumns = this.targetVariableList.length;
			int modifiedColCount = 0;
			int lobCount = 0;
			sb = new StringBuffer(100 + (10 * numTargetColumns));
			
			session.us$setStatus(0);
			ManagerJASLayer jasLayer = session.us$getManagerJASLayer();
			
			//
			// Generate the SQL update statement.
			//
			sb.append("UPDATE ");
			sb.append(this.jdbcTargetName.getQuotedTargetName());
		
			sb.append(" SET ");
			for (int i = 0; i < numTargetColumns; i++)
			{
				NXJTargetVariable variable = this.targetVariableList[i];
				String colName = variable.getTargetColumnName();
				variable.getDbType();

				if (variable.isModified())
				{
					if (modifiedColCount > 0)
						sb.append(',');
					
					modifiedColCount++;
					
					sb.append(this.jdbcTargetName.getIdentifierQuoteString());
					sb.append(colName);
					sb.append(this.jdbcTargetName.getIdentifierQuoteString());
					sb.append(" = ?");
				}
			}
		
			sb.append(" WHERE ");
			this.appendWhereRowidClause(sb);

			statement = sb.toString();
			
			if (Trace.isTraceEnabled((short) 23, 4))
			{
				Trace.trace((short) 23, 4, "OracleJdbcTargetConnection.update: statement text: " + statement);
			}
			
			// The statement text is built first so it can be traced; with nothing modified no
			// statement is prepared and the row is not refreshed.
			if (modifiedColCount == 0)
			{
				//
				// No need to continue -- no columns were affected.
				//
				if (Trace.isTraceEnabled((short) 23, 4))
				{
					Trace.trace((short) 23, 4, "None of the target columns were modified, so just returning the rowid.");
				}
				return rowIdentifier;
			}
			
			pstmt = jdbcConnection.prepareStatement(statement);
			try
			{
				boolean isTraceEnabled2 = Trace.isTraceEnabled((short) 23, 8);
				
				
				if (Trace.isTraceEnabled((short) 23, 4))
				{
					Trace.trace((short) 23, 4, "Allocating JDBC statment: " + pstmt);
				}
		
				// Parameters are numbered in the same order as the SET list, and only for modified
				// variables; the rowid takes the next number after the last one.
				int parmNumber = 1;
				for (int i = 0; i < numTargetColumns; i++)
				{
					NXJTargetVariable variable = this.targetVariableList[i];
					int sqlType = variable.getSQLType();
					if ((!variable.isModified()))
						continue;

					if (sqlType == Types.BLOB)
					{
						// A modified LOB set to null is written as SQL NULL and is not counted, so
						// updateLOBValues writes only LOBs that have a value.
						if (variable.isNull())
						{
							pstmt.setNull(parmNumber++, Types.BLOB);
						}
						else
						{
							// A non-null LOB is first reset to an empty LOB (or one zero byte) and
							// then streamed in by updateLOBValues once the update succeeds.
							lobCount++;
							if (jasLayer.supportsOracleEmptyLob())
							{
								pstmt.setBlob(parmNumber++, BLOB.empty_lob());
							}
							else
							{
								// Without empty LOB support, a single zero byte is written instead.
								byte[] oneByte = new byte[1];
								oneByte[0] = (byte)0;
								
								pstmt.setBytes(parmNumber++, oneByte);
							}
						}
					}
					else if (sqlType == Types.CLOB)
					{
						if (variable.isNull())
						{
							pstmt.setNull(parmNumber++, Types.CLOB);
						}
						else
						{
							lobCount++;
							if (jasLayer.supportsOracleEmptyLob())
							{
								pstmt.setClob(parmNumber++, CLOB.empty_lob());
							}
							else
							{
								// Without empty LOB support, a single zero byte is written instead.
								byte[] oneByte = new byte[1];
								oneByte[0] = (byte)0;
								
								pstmt.setBytes(parmNumber++, oneByte);
							}
						}
					}
					else
					{
						variable.us$setSqlParameterValue(pstmt, parmNumber++);
					}
					
					// Values of NXJ types 10 and 8 are traced only as placeholders; other types
					// are traced with their string form.
					if (isTraceEnabled2)
					{
						short nxjType = variable.getNXJType();
						StringBuffer sb2 = new StringBuffer();
						sb2.append("OracleJdbcTargetConnection.update: setting dynamic parm: ");
						switch (nxjType)
						{
						case 10:
							sb2.append("<binary value>");
							break;
						case 8:
							sb2.append("<text value>");
							break;
						default:
							sb2.append(variable.toString());
							break;
						}
						Trace.trace((short) 23, 8, sb2.toString());
					}

				}
			
				setRowIdAsDynamicParameter(pstmt, rowIdentifier, parmNumber);

				this.parentDataConnection.setDBTimeout(pstmt);
				
				int rowCount = pstmt.executeUpdate();
				// No updated row means the rowid no longer identifies a row, and this is reported
				// as an error.
				if (rowCount == 0)
				{
					throw new SQLException(session.us$getMessage("NO_ROWS_UPDATED"));
				}
				
				//
				// Update any LOB values
				//
				if (lobCount > 0)
					updateLOBValues(session, jdbcConnection, (JdbcRowIdentifier)rowIdentifier);
				
				//
				// Refresh the row buffer from the database.
				//
				return this.refreshRow(masterRowIdentifier,
									     masterRelationshipMethod,
									     rowIdentifier,
									     false);
			}
			finally
			{
		
				if (Trace.isTraceEnabled((short) 23, 4))
				{
					Trace.trace((short) 23, 4, "Closing JDBC statment: " + pstmt);
				}
		
				pstmt.close();
			}
		}
		catch (SQLException se)
		{
			NXJDataConnectionException ndce =
				new NXJDataConnectionException(session,
											   session.us$getMessage("UPDATE_ERROR", new Object[] {this.jdbcTargetName.getTargetName()}),
											   this.parentDataConnection,
											   se);
											   
			Trace.trace((short) 23, 1, "OracleJdbcTargetConnection.update", ndce);
			throw(ndce);
		}
	}

	/**
	 * Set the pkFieldList to ROWID if the target has an updatable column. Otherwise
	 * the list stays empty and the target is treated as a non-updatable view.
	 * 
	 * @param jdbcConnection A JDBC Connection to use for this operation. 
	 * @param dbmd DatabaseMetaData for the connection.
	 * @param targetName The name of the desired target.
	 * @exception SQLException 
	 */
	protected void
	calculateBestRowIdentifier(Connection							 jdbcConnection,
								  DatabaseMetaData dbmd,
								  JdbcTargetName targetName)
		throws SQLException
	{
		String schemaName = targetName.getSchemaName();
		String tableName = targetName.getTableName();
		pkFieldList = new String[0];

		String owner;

		// With no schema the owner is matched against the current user; otherwise the schema name
		// is bound as the first parameter, which shifts the table name to parameter 2.
		if(schemaName == null)
			owner = "user"; // objects of the current user
		else
			owner = "?"; // objects of the given schema

		PreparedStatement stmt = jdbcConnection.prepareStatement(
			  "SELECT COLUMN_NAME"
			+ " FROM ALL_UPDATABLE_COLUMNS"
			+ " WHERE OWNER = "+owner
			+ " AND TABLE_NAME = ?"
			+ " AND UPDATABLE = 'YES'"
		);

		int parmNumber = 1;
		if(schemaName != null)
			stmt.setString(parmNumber++, schemaName);
		stmt.setString(parmNumber, tableName);

		ResultSet rs = stmt.executeQuery();

		// A single updatable column is enough to use ROWID as the row identifier; with none
		// pkFieldList stays empty.
		if(rs.next())
		{
			pkFieldList = new String[1];
			pkFieldList[0] = "ROWID";
		}
		else
			Trace.trace((short) 23, 4, targetName.getQuotedTargetName()
			+ " has no updatable column. Assumming non-updatable view.");

		rs.close();
		stmt.close();
	}

	/**
	 * Get the pseudo column name used for identifying a row.
	 * @return The pseudo column name
	 */
	protected String getPseudoColumnName()
	{
		return "ROWID";
	}
	
	/**
	 * Build a cursor which is an object instance of JdbcTargetCursor or a subclass.
	 * 
	 * @param jdbcStatement the JDBC statement
	 * @param jdbcResultSet the resultSet
	 * @param targetVariableList The list of targetVariables
	 * @exception SQLException
	 * @return The TargetCursor
	 */
	protected JdbcTargetCursor
	createTargetCursor(Statement jdbcStatement,
					   ResultSet jdbcResultSet,
					   NXJTargetVariable[] targetVariableList)
		throws SQLException
	{
		return new OracleJdbcTargetCursor(this, jdbcStatement, jdbcResultSet, targetVariableList);
	}
	
	/**
	 * Pad the supplied value with spaces up to the database length of the target variable.
	 * 
	 * @param sb The StringBuffer to pad.
	 * @param targetVariable The targetVariable to which the padded value is to be assigned 
	 */
	protected void
	padValueWithSpaces(StringBuffer sb, NXJTargetVariable targetVariable)
	{
		int sbLen = sb.length();
		int offset = ((NXJVariable)targetVariable).getDbLength();
		
		// Nothing is added when the value is already at or beyond the database length; for
		// example, "AB" with length 5 gets three spaces.
		for (int i = sbLen; i < offset; i++)
		{
			sb.append(' ');
		}
	}
}

<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,com.torrovo.nxj.bpm.portal.content.*" %>
<%-- The personal group editor (EditPersonalGroupServlet): every process definition, those in the user's group checked,
     and how many to display; it posts back to formAction. --%>
<%
    List groupList = (List) request.getAttribute("groupListBean");
    List processes = ((ProcessListBean) request.getAttribute("processListBean")).getProcessList();
    String displayCount = (String) request.getAttribute("displayCount");
%>
<html>
<head><title>Edit Personal Group</title></head>
<body>
<h2>Edit Personal Group</h2>
<form method="post" action="<%= request.getAttribute("formAction") %>">
<% for (int i = 0; i < processes.size(); i++) {
       String label = ((ProcessContentBean) processes.get(i)).getLabel(); %>
<input type="checkbox" name="groupItem" value="<%= label %>"<%= groupList.contains(label) ? " checked" : "" %>> <%= label %><br>
<% } %>
Processes to display: <select name="count">
<% for (int n = 5; n <= 25; n += 5) { %>
<option<%= String.valueOf(n).equals(displayCount) ? " selected" : "" %>><%= n %></option>
<% } %>
</select>
<input type="submit" value="Save">
</form>
<p><a href="ShowPersonalGroup">Show group</a></p>
</body>
</html>

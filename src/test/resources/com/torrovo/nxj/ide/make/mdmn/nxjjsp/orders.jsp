<%@ page language="java" %>
<html><body>orders</body></html>

<%@ include file="taglibs.jspf" %>
<html>
<head><title>nmail - Logged out</title></head>
<body>
<h1>nmail</h1>
<p>Your session has ended. Please log in again.</p>
<p><a href="login.htm">Log in</a></p>
</body>
</html>

<% response.sendRedirect("login.htm"); %>

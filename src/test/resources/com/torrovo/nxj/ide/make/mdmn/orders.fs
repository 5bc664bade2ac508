screen orders
